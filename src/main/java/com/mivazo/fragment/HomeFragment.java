/*
 * Loads home data page by page into a goods list and, from the first page, into an auto-advancing
 * banner of ad images. onBindData sizes the views, adds the wait overlay and calls getData when a
 * network is present. getData makes a fresh single-thread scheduler and requests one page. Its
 * callback rebuilds the banner adapter, schedules ViewPagerTask and appends goods. The task runs
 * on the scheduler thread, moves currPage and messages handler, which turns the pager. Pull-down
 * resets current to 1 and pull-up raises it, and both shut the running scheduler down before
 * getData replaces it.
 */
package com.mivazo.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zaltalia.frame.BindFragment;
import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.ui.UIImage;
import com.zaltalia.system.SystemParams;
import com.mivazo.activity.GoodDetailActivity;
import com.mivazo.adapter.AdPagerAdapter;
import com.mivazo.common.PbUtil;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.heicar.Const;
import com.mivazo.heicar.R;
import com.mivazo.heicar.WebService;
import com.mivazo.item.GoodItem;
import com.mivazo.widget.MyScrollView;
import com.mivazo.widget.PageCtrlWidget;
import com.mivazo.widget.PullToRefreshView;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BindFragment {
	/**
	 * Intent extra key that carries a good's id to GoodDetailActivity. MyCarFragment puts its ids
	 * under the same key.
	 */
	public static String GOOD_ID = "GOOD_ID";
	@XML(id = R.id.my_scrollview)
	private MyScrollView _my_scrollview;
	@XML(id = R.id.ad_ly)
	private FrameLayout ly_ad;
	@XML(id = R.id.ly_main)
	private RelativeLayout _ly_main;
	@XML(id = R.id.page_ctrl_v)
	private PageCtrlWidget _page_ctrl_v;

	@XML(id = R.id.ly_new_content)
	private LinearLayout _ly_new_content;
	@XML(id = R.id.pull_v)
	private PullToRefreshView _pull_v;

	@XML(id = R.id.ad_scroll_v)
	private ViewPager _ad_scroll_v;

	@XML(id = R.id.iv_guide)
	private ImageView _iv_guide;

	private WaitDialog waitDialog;

	/**
	 * The banner images. Only a successful first-page load replaces them.
	 */
	public ArrayList<ImageView> imageSource = null;

	private JSONArray ad_arr;
	private JSONArray good_arr;

	private AdPagerAdapter adapter;

	/**
	 * A new executor is made by every getData call and shut down on destroy and before each pull,
	 * so the task of a dropped executor stops.
	 */
	private ScheduledExecutorService scheduled = null;
	private ViewPagerTask pagerTask;
	// 当前页
	private volatile int currPage = 0;
	private int oldPage = 0;

	/**
	 * The 1-based page of the goods list sent to homePage. Pull-up raises it before the request,
	 * and a failed later page lowers it again.
	 */
	private int current = 1;
	private int pagesize = 10;

	/**
	 * Banner images carry their banner_id as tag. A banner whose id is empty opens nothing.
	 */
	private View.OnClickListener adclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String goodId = v.getTag().toString();
			if (!"".equals(goodId)) {
				Intent intent = new Intent(HomeFragment.this.getActivity(),
						GoodDetailActivity.class);
				intent.putExtra(GOOD_ID, goodId);
				HomeFragment.this.startActivity(intent);
				getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
			}
		}
	};

	/**
	 * The id is read from the clicked view's tag, and each goods item gets its goodId through
	 * setMainTag.
	 */
	private View.OnClickListener mainClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String goodid = v.getTag().toString();
			Intent intent = new Intent(HomeFragment.this.getActivity(),
					GoodDetailActivity.class);
			intent.putExtra(GOOD_ID, goodid);
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return setContentView(inflater, R.layout.fragment_home, container);

	}

	/**
	 * Stops the banner's auto-advance with the view; getData starts a new one when the view is
	 * made again.
	 */
	@Override
	public void onDestroyView() {
		if (scheduled != null) {
			scheduled.shutdown();
		}
		super.onDestroyView();
	}

	@Override
	public void onBindData() {
		// The overlay fills _ly_main, so while it is shown it covers all of that layout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		waitDialog = new WaitDialog(getActivity());
		waitDialog.setLayoutParams(layoutParams);
		waitDialog.addTo(_ly_main);

		// The height is 120 scaled by SystemParams.DENSITY, e.g. 240 px when DENSITY is 2.0.
		android.widget.LinearLayout.LayoutParams pl = new android.widget.LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (120 * SystemParams.DENSITY));
		_iv_guide.setLayoutParams(pl);

		// The banner height is 5/17 of the screen width in integer math, e.g. a width of 1080
		// gives 5400 / 17 = 317.
		ly_ad.getLayoutParams().height = SystemParams.SCREEN_WIDTH * 5 / 17;
		_ad_scroll_v.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
		_page_ctrl_v.setWidth((int) (10.0F * SystemParams.DENSITY), 1);
		_page_ctrl_v.setRes(R.drawable.bai2x, R.drawable.bai2x);
		// -1 means no network here: no load starts and the pull view is hidden.
		if (PbUtil.getNetworkType(getActivity()) == -1) {
			PbUtil.showMsg(getActivity(), "当前没有网络，请检查！");
			_pull_v.setVisibility(View.GONE);
		} else {
			// 首页初始化加载数据
			getData();
		}
	}

	/**
	 * Callers must shut the previous executor down first, because this overwrites scheduled
	 * without stopping it. On the first call scheduled is still null.
	 */
	private void getData() {
		scheduled = Executors.newSingleThreadScheduledExecutor();
		pagerTask = new ViewPagerTask();
		waitDialog.show();
		final WebService service = new WebService(getActivity());
		service.homePage(pagesize, current, new OnWebCallback() {

			@Override
			public void onException() {
				waitDialog.hide();
				PbUtil.showMsg(getActivity(), "服务器出现问提");
				_pull_v.onHeaderRefreshComplete();
				_pull_v.onFooterRefreshComplete();
				// On failure only the first page clears the list. Later pages keep what was
				// already loaded, and the next pull asks for the failed page again.
				if (current == 1) {
					_ly_new_content.removeAllViews();
				} else {
					current--;
				}
			}

			@Override
			public void onCallback(JSONObject obj) throws JSONException {
				waitDialog.hide();
				// Only state "1" counts as success. Any other answer takes the branch below, which
				// shows the server's msg.
				if (obj.getString("state").equals("1")) {
					good_arr = obj.getJSONArray("new_good_list");
					// The phone number is overwritten on every successful load.
					SharedPreferences pref = getActivity()
							.getSharedPreferences("PHONE", Context.MODE_PRIVATE);
					SharedPreferences.Editor prefEdit = pref.edit();
					prefEdit.putString("PHONE", obj.getString("phoneNumber"));
					prefEdit.commit();
					// Only the first page replaces the banner images and clears the list. Later
					// pages append to the list and keep the banner.
					if (current == 1) {
						imageSource = new ArrayList<ImageView>();

						_ly_new_content.removeAllViews();

						ad_arr = obj.getJSONArray("ad_pictures_list");

						// Each banner image stretches to fill and carries its banner_id as tag for
						// adclick.
						for (int i = 0; i < ad_arr.length(); i++) {
							JSONObject adObject = ad_arr.getJSONObject(i);
							ImageView image = new ImageView(getActivity());
							image.setScaleType(ImageView.ScaleType.FIT_XY);
							image.setTag(adObject.getString("banner_id"));
							image.setOnClickListener(adclick);
							UIImage.setNetImage(HomeFragment.this.getActivity(), image,
									adObject.getString("bannerImage"), Const.PATH_IMG, R.drawable.pic_list, handler);
							imageSource.add(image);
						}
					}

					// The page dots are set up only when there are images, e.g. 3 images give a
					// count of 3, starting at page 0.
					if (imageSource != null && imageSource.size() > 0) {
						_page_ctrl_v.setCount(imageSource.size());
						_page_ctrl_v.generatePageControl(0);
					}

					// 加载数据适配器
					adapter = new AdPagerAdapter(getActivity(), imageSource);
					_ad_scroll_v.setAdapter(adapter);

					MyPageChangeListener listener = new MyPageChangeListener();
					_ad_scroll_v.setOnPageChangeListener(listener);

					oldPage = 0;
					// The advance is scheduled in both branches, because the new executor from
					// getData has no task until here. The first advance comes after 5 s, then
					// every 5 s. An answer after onDestroyView finds the executor shut down.
					if (!scheduled.isShutdown())
						scheduled.scheduleAtFixedRate(pagerTask, 5, 5,
								TimeUnit.SECONDS);
					// Goods are appended after any items already shown. A missing key makes
					// getString or getDouble throw JSONException out of onCallback. The goods
					// after it are then not added, and the refresh indicators below are not reset.
					for (int i = 0; i < good_arr.length(); i++) {
						JSONObject goodObject = good_arr.getJSONObject(i);
						GoodItem goodItem = new GoodItem(getActivity(), null);
						goodItem.setName(goodObject.getString("goodName"));
						goodItem.setImage(goodObject.getString("goodImage"));
						goodItem.setBrand(goodObject.getString("goodBrand"));
						goodItem.setCarModle(goodObject
								.getString("goodVersion"));
						goodItem.setYearPrice(goodObject
								.getDouble("goodYearPrice"));
						goodItem.setMarketPrice(goodObject
								.getDouble("goodMarketPrice"));
						goodItem.setPrice(goodObject.getDouble("goodRentPrice"));
						goodItem.setTuijieIamge(goodObject
								.getString("recommondFlag"));
						goodItem.setMainTag(goodObject.getString("goodId"));
						goodItem.setMainClick(mainClickListener);
						_ly_new_content.addView(goodItem);
					}
				} else {
					// A rejected page is taken back, e.g. current 3 goes to 2, while page 1 stays
					// 1. The banner kept from earlier is shown again and its advance is
					// rescheduled.
					if (current > 1) {
						current--;
					}
					if (imageSource != null && imageSource.size() > 0) {
						_page_ctrl_v.setCount(imageSource.size());
						_page_ctrl_v.generatePageControl(0);
						// 加载数据适配器
						adapter = new AdPagerAdapter(getActivity(),
								imageSource);
						_ad_scroll_v.setAdapter(adapter);
					} 
					MyPageChangeListener listener = new MyPageChangeListener();
					_ad_scroll_v.setOnPageChangeListener(listener);

					oldPage = 0;
					if (!scheduled.isShutdown())
						scheduled.scheduleAtFixedRate(pagerTask, 5, 5,
								TimeUnit.SECONDS);
					PbUtil.showMsg(getActivity(), obj.getString("msg"));
					if (_ly_new_content.getChildCount()==0) {
						_pull_v.setVisibility(View.GONE);
					}
				}
				// If the list is empty after either branch, the pull view is hidden.
				if (_ly_new_content.getChildCount()==0) {
					_pull_v.setVisibility(View.GONE);
				}
				// Both indicators are ended because the same callback serves pull-down and
				// pull-up.
				_pull_v.onHeaderRefreshComplete();
				_pull_v.onFooterRefreshComplete();
			}
		});
	}

	@Override
	public void onBindListener() {
		_pull_v
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Stops the advance task of the current executor before getData makes a
						// new one.
						scheduled.shutdown();
						current = 1;
						getData();
					}
				});

		_pull_v
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						scheduled.shutdown();
						// Raised before the request. A failure lowers it again, so the next pull
						// asks for the same page.
						current++;
						getData();
					}
				});
		// While a finger is on the banner, the outer scroll view may not intercept, so sideways
		// swipes reach the pager. ACTION_UP hands control back. Returning false leaves the event
		// to the pager itself.
		_ad_scroll_v.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					_my_scrollview.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_MOVE:
					_my_scrollview.requestDisallowInterceptTouchEvent(true);
					break;
				case MotionEvent.ACTION_UP:
					_my_scrollview.requestDisallowInterceptTouchEvent(false);
					break;
				}
				return false;
			}
		});
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			_ad_scroll_v.setCurrentItem(currPage);// 切换当前显示的图片
		};
	};

	/**
	 * 切换当前显示的图片
	 */
	private class ViewPagerTask implements Runnable {
		public void run() {
			// Wraps around the banner, e.g. with 3 images, page 2 becomes (2 + 1) % 3 = 0.
			currPage = (currPage + 1) % imageSource.size();
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 */

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// Keeps parents from taking over the gesture while the pager is moving.
			_ad_scroll_v.requestDisallowInterceptTouchEvent(true);
		}

		public void onPageSelected(int position) {
			// A swipe syncs currPage, so the next auto-advance moves on from the page now shown.
			currPage = position;
			oldPage = position;
			_page_ctrl_v.generatePageControl(position);
		}
	}
}
