/*
 * Shows one product's detail screen. onBindData reads the product id from the launching Intent,
 * sets up the wait dialog and pager sizes, and sends two web requests, but only when a network is
 * available. The first request fills the name, model, brand and three prices. It also builds an
 * image pager that a background scheduler and a main-thread Handler advance every five seconds,
 * and adds spec labels and colour buttons. The second request loads a description page into the
 * WebView. When the buy button is tapped, it reads which colour button is selected and passes
 * that, with the model text, to the order screen.
 */
package com.mivazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.ui.UIImage;
import com.zaltalia.system.SystemParams;
import com.mivazo.adapter.AdPagerAdapter;
import com.mivazo.common.PbUtil;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.fragment.HomeFragment;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.Const;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.heicar.R;
import com.mivazo.heicar.WebService;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailActivity extends BaseActivity {

	@XML(id = R.id.ly_main)
	private RelativeLayout _ly_main;

	@XML(id = R.id.tv_carName)
	private TextView _tv_carName;

	@XML(id = R.id.tv_car_modle)
	private TextView _tv_car_modle;

	@XML(id = R.id.car_brand)
	private TextView _car_brand;
	@XML(id = R.id.tv_market_price)
	private TextView _tv_market_price;
	@XML(id = R.id.tv_car_price)
	private TextView _tv_car_price;
	@XML(id = R.id.tv_year_price)
	private TextView _tv_year_price;

	@XML(id = R.id.ly_unit)
	private LinearLayout _ly_unit;

	@XML(id = R.id.ad_ly)
	private FrameLayout _ad_ly;
	@XML(id = R.id.ad_scroll_v)
	private ViewPager _ad_scroll_v;

	@XML(id = R.id.btn_buy)
	private Button _btn_buy;

	@XML(id = R.id.back_im)
	private ImageView _back_im;

	@XML(id = R.id.ly_color_content)
	private LinearLayout _ly_color_content;

	@XML(id = R.id.wv_good_detail)
	private WebView _wv_good_detail;

	private AdPagerAdapter adapter;

	private WebService service;
	private WaitDialog waitDialog;
	private String goodId;

	/**
	 * Created in onBindData and shut down in onDestroy, so the auto-advance lives exactly as long
	 * as the screen.
	 */
	private ScheduledExecutorService scheduled = null;
	/**
	 * Written by ViewPagerTask on the scheduler thread and by onPageSelected on the main thread,
	 * then read by the handler; volatile makes each write visible across those threads.
	 */
	private volatile int currPage = 0;
	private int oldPage = 0;

	/**
	 * Filled by a successful detail response; ViewPagerTask uses its size to wrap the page index.
	 */
	ArrayList<ImageView> imageSource = null;
	int[] images = null;

	/**
	 * Shared by the first build of the colour buttons in getData and by clickListener, so both
	 * style buttons the same way.
	 */
	private GradientDrawable select;
	private GradientDrawable unselect;
	/**
	 * Position of the chosen colour button; it starts at 0, so the first colour is selected when
	 * the buttons are first built.
	 */
	private int index = 0;
	/**
	 * Intent extra keys under which the buy button passes the chosen colour and the model text.
	 */
	public static final String GOOD_COLOR = "GOOD_COLOR";
	public static final String ORDER_VERSION = "ORDER_VERSION";
	/**
	 * Holds the model label including its prefix, as shown on screen; it stays empty until the
	 * detail response succeeds.
	 */
	private String orderVersion = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityControler.addActivity(this);
		super.onCreate(savedInstanceState, R.layout.gooddetail_activity);
	}

	@Override
	public void onDestroy() {
		// scheduled is null only if onBindData never ran; shutdown keeps any further pager ticks
		// from starting.
		if (null != scheduled) {
			scheduled.shutdown();
		}
		super.onDestroy();
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onBindData() {
		// JavaScript is needed for the description page that getGoodDetail loads later.
		_wv_good_detail.getSettings().setJavaScriptEnabled(true);
		RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		goodId = getIntent().getStringExtra(HomeFragment.GOOD_ID);
		waitDialog = new WaitDialog(context());
		waitDialog.setLayoutParams(lp1);
		waitDialog.addTo(_ly_main);
		service = new WebService(context());
		// Height is 230 multiplied by DENSITY, so a DENSITY of 2.0 gives 460 pixels.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (230 * SystemParams.DENSITY));
		_ad_ly.setLayoutParams(lp);
		PbUtil.setFont(_tv_car_price, 2);

		// select has a light fill and a 2-pixel accent stroke; unselect has a white fill and a
		// 3-pixel grey stroke; both use a 10-pixel corner radius.
		select = new GradientDrawable();
		select.setColor(0xFFFDEFEA);
		select.setCornerRadius(10.0f);
		select.setStroke(2, 0xFFD74E2D);
		unselect = new GradientDrawable();
		unselect.setColor(0xFFFFFFFF);
		unselect.setCornerRadius(10.0f);
		unselect.setStroke(3, 0xFFA5A5A5);

		_ad_scroll_v.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
		// The scheduler and task must exist before getData runs, because its callback schedules
		// pagerTask.
		scheduled = Executors.newSingleThreadScheduledExecutor();
		pagerTask = new ViewPagerTask();
		// A result of -1 means no connection: a message is shown, neither request is sent, and the
		// views stay empty.
		if (PbUtil.getNetworkType(context()) == -1) {
			PbUtil.showMsg(context(), "当前没有可用的网络，请检查！");
		} else {
			try {
				getData();
				getGoodDetail();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		super.onBindData();
	}

	private void getData() {
		// The dialog stays up until either callback path hides it.
		waitDialog.show();
		service.getGoodDetail(goodId, new OnWebCallback() {

			@Override
			public void onException() {
				waitDialog.hide();
				PbUtil.showMsg(context(), "服务器出现问提");
			}

			@Override
			public void onCallback(JSONObject obj) throws JSONException {
				waitDialog.hide();
				// A state of "1" means success; any other value shows the server's msg field
				// instead.
				if (obj.getString("state").equals("1")) {
					imageSource = new ArrayList<ImageView>();
					JSONObject goodObject = obj.getJSONObject("good_object");
					LinearLayout.LayoutParams lp;
					JSONObject object;
					_tv_carName.setText(goodObject.getString("goodName"));
					_tv_car_modle.setText("型号类型：" + goodObject.getString("goodVersion"));
					// Captured from the TextView, so the value passed to the order screen includes
					// the label prefix.
					orderVersion = _tv_car_modle.getText().toString().trim();
					_car_brand.setText("品牌：" + goodObject.getString("goodBrand"));
					_tv_year_price.setText("￥"
							+ PbUtil.getFen(goodObject
									.getDouble("goodYearPrice")));
					_tv_car_price.setText("￥"
							+ PbUtil.getFen(goodObject
									.getDouble("goodRentPrice")));
					_tv_market_price.setText("￥"
							+ PbUtil.getFen(goodObject
									.getDouble("goodMarketPrice")));

					// goodBigImage is a comma-separated list. For example, "a.jpg,b.jpg" gives two
					// stretched ImageViews, each loaded from Const.PATH_IMG with a placeholder
					// drawable.
					for (int i = 0; i < PbUtil.subString(
							goodObject.getString("goodBigImage"), ",").length; i++) {
						ViewPager.LayoutParams lParams = new ViewPager.LayoutParams();
						ImageView image = new ImageView(context());
						image.setLayoutParams(lParams);
						image.setScaleType(ImageView.ScaleType.FIT_XY);
						UIImage.setNetImage(context(), image, PbUtil
								.subString(
										goodObject.getString("goodBigImage"),
										",")[i], Const.PATH_IMG,
								R.drawable.zxun_mo, handler);
						imageSource.add(image);
					}
					adapter = new AdPagerAdapter(context(), imageSource);
					_ad_scroll_v.setAdapter(adapter);
					MyPageChangeListener listener = new MyPageChangeListener();
					_ad_scroll_v.setOnPageChangeListener(listener);
					oldPage = 0;
					// The first advance comes five seconds after loading, then one every five
					// seconds. The isShutdown check avoids scheduling on an executor that
					// onDestroy has already shut down, which would reject the task.
					if (!scheduled.isShutdown())
						scheduled.scheduleAtFixedRate(pagerTask, 5, 5,
								TimeUnit.SECONDS);
					// goodSpes is split on "|" and each piece becomes one label. Text size is
					// 6×DENSITY below density 3 and 5×DENSITY from 3 upward, for example 12 at 2.0
					// and 15 at 3.0.
					for (int i = 0; i < PbUtil.subString(
							goodObject.getString("goodSpes"), "|").length; i++) {
						TextView unitTextView = new TextView(context());
						unitTextView.setText(PbUtil.subString(
								goodObject.getString("goodSpes"), "|")[i]);
						if (SystemParams.DENSITY < 3) {
							unitTextView.setTextSize(6 * SystemParams.DENSITY);
						} else {
							unitTextView.setTextSize(5 * SystemParams.DENSITY);
						}

						_ly_unit.addView(unitTextView);
					}

					// goodColor is split on commas. Each colour becomes a button 40×DENSITY high
					// with a 15×DENSITY right margin, tagged with a JSON string of its position
					// and name that clickListener parses back.
					for (int i = 0; i < PbUtil.subString(
							goodObject.getString("goodColor"), ",").length; i++) {
						lp = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								(int) (SystemParams.DENSITY * 40));
						lp.setMargins(0, 0, (int) (15 * SystemParams.DENSITY),
								0);
						object = new JSONObject();
						object.put("id", i);
						object.put("name", PbUtil.subString(
								goodObject.getString("goodColor"), ",")[i]);
						Button button = new Button(context());
						button.setText(PbUtil.subString(
								goodObject.getString("goodColor"), ",")[i]);
						button.setTag(object.toString());
						button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						button.setOnClickListener(clickListener);
						// Only the button at the current index starts selected, and the buy button
						// relies on that selected flag.
						if (i == index) {
							button.setBackgroundDrawable(select);
							button.setTextColor(0xFFD74E2D);
							button.setSelected(true);
						} else {
							button.setSelected(false);
							button.setBackgroundDrawable(unselect);
							button.setTextColor(0xFF6D6D6D);
						}
						button.setGravity(Gravity.CENTER);
						button.setLayoutParams(lp);
						_ly_color_content.addView(button);
					}

				} else {
					PbUtil.showMsg(context(), obj.getString("msg"));
				}

			}
		});
	}

	/**
	 * On success, goodInfo is appended to a fixed base address and loaded into the WebView. A
	 * failure only shows a message, and a state other than "1" does nothing.
	 */
	private void getGoodDetail() {
		service.getGoodDetailIn(goodId, new OnWebCallback() {

			@Override
			public void onException() {
				PbUtil.showMsg(context(), "获取详情说明失败");
			}

			@Override
			public void onCallback(JSONObject obj) throws JSONException {
				if (obj.getString("state").equals("1")) {
					_wv_good_detail.loadUrl("http://rental.example/service/"
							+ obj.getString("goodInfo"));
					// Because this client reloads every link in the same WebView, navigation stays
					// inside the screen.
					_wv_good_detail.setWebViewClient(new HelloWebViewClient());
				}
			}
		});
	}

	@Override
	public void onBindListener() {
		_btn_buy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Only a logged-in user may order; otherwise the login screen opens and no
					// product data is passed.
					if (!HeiCarApplication.user.isNull()) {
						Intent intent = new Intent(context(),
								SubmitOrderActivity.class);
						intent.putExtra(HomeFragment.GOOD_ID, goodId);
						intent.putExtra(ORDER_VERSION, orderVersion);
						// The colour extra comes from whichever button is marked selected; with no
						// colour buttons, the extra is absent.
						for (int i = 0; i < _ly_color_content.getChildCount(); i++) {
							Button button = (Button) _ly_color_content
									.getChildAt(i);
							if (button.isSelected()) {
								intent.putExtra(GOOD_COLOR, button.getText()
										.toString().trim());
							}
						}
						startActivity(intent);
						overridePendingTransition(R.anim.alpha_in,
								R.anim.no_anim);
					} else {
						Intent intent = new Intent(context(),
								LoginActivity.class);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		_back_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
			}
		});

		super.onBindListener();
	}

	/**
	 * Runs on the scheduler thread and advances currPage with wraparound; with 3 images, page 2
	 * becomes 0. It then posts to handler, because the pager must be changed on the main thread.
	 */
	private class ViewPagerTask implements Runnable {
		public void run() {
			currPage = (currPage + 1) % imageSource.size();
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Built as a field initialiser, so it binds to the main thread's looper. It is also given to
	 * UIImage.setNetImage, and any message it receives re-applies currPage.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			_ad_scroll_v.setCurrentItem(currPage);
		}

	};
	private ViewPagerTask pagerTask;

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			_ad_scroll_v.requestDisallowInterceptTouchEvent(true);// 通知ScrollView不再拦截Touch事件
		}

		@Override
		public void onPageSelected(int position) {
			// Syncing currPage with manual swipes makes the next auto-advance continue from the
			// page the user chose.
			currPage = position;
			oldPage = position;
		}

	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Reads the tapped button's position from its JSON tag and stores it in index. It then
	 * restyles every child so that only that button is selected.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				JSONObject object = new JSONObject(v.getTag().toString());
				index = object.getInt("id");
				for (int i = 0; i < _ly_color_content.getChildCount(); i++) {
					Button button = (Button) _ly_color_content.getChildAt(i);
					button.setGravity(Gravity.CENTER);
					if (index == i) {
						button.setBackgroundDrawable(select);
						button.setTextColor(0xFFD74E2D);
						button.setSelected(true);
					} else {
						button.setSelected(false);
						button.setBackgroundDrawable(unselect);
						button.setTextColor(0xFF6D6D6D);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
