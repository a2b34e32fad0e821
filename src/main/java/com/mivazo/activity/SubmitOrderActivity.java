/*
 * Drives the order confirmation screen. It shows the consignee from the shared
 * HeiCarApplication.consignee_address, loads product details for the goodId from the launching
 * intent, and lets the user pick a value from TimeDialog into _tv_time. getData runs on start and
 * again whenever a BROAD broadcast arrives, so changes made elsewhere to the shared address are
 * redrawn. Submitting needs a filled-in address. It sends the user id, product, colour and chosen
 * time, then opens PayActivity with the returned order number, the order version and the rent
 * price saved in money, and closes this screen.
 */
package com.mivazo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zaltalia.frame.BObject;
import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.ui.UIImage;
import com.zaltalia.system.SystemParams;
import com.mivazo.common.PbUtil;
import com.mivazo.dialog.TimeDialog;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.fragment.HomeFragment;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.Const;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.heicar.R;
import com.mivazo.heicar.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOrderActivity extends BaseActivity {
	@XML(id = R.id.ly_address)
	private LinearLayout _ly_address;
	@XML(id = R.id.tv_userName)
	private TextView _tv_userName;
	@XML(id = R.id.tv_phone)
	private TextView _tv_phone;
	@XML(id = R.id.tv_confignee_address)
	private TextView _tv_confignee_address;
	@XML(id = R.id.btn_submit)
	private Button _btn_submit;
	@XML(id = R.id.ly_main)
	private RelativeLayout _ly_main;
	@XML(id = R.id.tv_time)
	private TextView _tv_time;
	@XML(id = R.id.iv_address)
	private ImageView _iv_address;
	@XML(id = R.id.car_im)
	private ImageView _car_im;
	@XML(id = R.id.car_name)
	private TextView _car_name;
	@XML(id = R.id.car_brand)
	private TextView _car_brand;
	@XML(id = R.id.tv_car_modle)
	private TextView _tv_car_modle;
	@XML(id = R.id.tv_car_price)
	private TextView _tv_car_price;
	@XML(id = R.id.tv_year_price)
	private TextView _tv_year_price;
	@XML(id = R.id.tv_market_price)
	private TextView _tv_market_price;
	@XML(id = R.id.back_im)
	private ImageView _back_im;
	@XML(id = R.id.ly_choose_time)
	private LinearLayout _ly_choose_time;
	private WaitDialog waitDialog;
	private BObject consignee_address;
	private TimeDialog timeDialog;
	/**
	 * These keys name the extras PayActivity receives. BROAD is the action that makes this screen
	 * reload.
	 */
	public final static String ORDER_NUMBER = "ORDER_NUMBER";
	public final static String MONEY = "MONEY";
	public static final String BROAD = SystemParams.PACKAGE_NAME
			+ ".activity.SubmitOrderActivity";
	private String goodId = "";
	private String good_color = "";
	private String orderVersion = "";
	/**
	 * Set only from goodRentPrice after a successful detail load. It stays 0 if loading fails, and
	 * submit would then pass 0.
	 */
	private double money = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityControler.addActivity(this);
		super.onCreate(savedInstanceState, R.layout.activity_submit_order);
	}

	@Override
	public void onBindData() {
		waitDialog = new WaitDialog(context());
		waitDialog.addTo(_ly_main);

		IntentFilter filter2 = new IntentFilter(BROAD);
		// Registered here and unregistered in onDestroy; the two calls must stay paired or
		// unregistering throws.
		registerReceiver(receiver1, filter2);

		timeDialog = new TimeDialog(context());
		// 设置dialog显示大小
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Match-parent sizing lets the dialog cover the whole container it is added to.
		timeDialog.setLayoutParams(lp);
		// 将dialog添加到容器上
		timeDialog.addTo(_ly_main);
		timeDialog.setAlipayClick(clickListener);
		PbUtil.setFont(_tv_car_price, 2);
		// getStringExtra returns null for a missing extra, so goodId, good_color and orderVersion
		// depend on the caller supplying them.
		goodId = getIntent().getStringExtra(HomeFragment.GOOD_ID);
		good_color = getIntent().getStringExtra("GOOD_COLOR");
		orderVersion = getIntent().getStringExtra("ORDER_VERSION");
		getData();
		super.onBindData();
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver1);
		super.onDestroy();
	}

	private BroadcastReceiver receiver1 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			getData();
		}
	};

	private void getData() {
		// The shared object is re-read on every call so a broadcast picks up edits. An empty
		// idCardNumber counts as "no address", which shows the add-address image instead of the
		// details.
		consignee_address = HeiCarApplication.consignee_address;
		if ("".equals(consignee_address.getString("idCardNumber"))) {
			_iv_address.setVisibility(View.VISIBLE);
			_ly_address.setVisibility(View.GONE);
		} else {
			_iv_address.setVisibility(View.GONE);
			_ly_address.setVisibility(View.VISIBLE);
			_tv_userName.setText(consignee_address.getString("name") + "("
					+ consignee_address.getString("sex") + ")");
			_tv_phone.setText(consignee_address.getString("phoneNumber"));
			_tv_confignee_address.setText(getAddress());
		}
		// Both callbacks hide the dialog, so it never stays up after a reply or an error.
		waitDialog.show();
		WebService webService = new WebService(context());
		webService.getGoodDetail(goodId, new OnWebCallback() {

			@Override
			public void onException() {
				waitDialog.hide();
				PbUtil.showMsg(context(), "服务器出现问提");
			}

			@Override
			public void onCallback(JSONObject obj) throws JSONException {
				waitDialog.hide();
				if (obj.getString("state").equals("1")) {
					JSONObject json = obj.getJSONObject("good_object");
					String string = json.getString("goodName");
					// Long names are cut to eight characters. A ten-character name "ABCDEFGHIJ"
					// becomes "ABCDEFGH...", then the colour is appended in brackets.
					if (string.length() > 8) {
						string = string.substring(0, 8) + "...";
					}
					UIImage.setNetImage(context(), _car_im,
							json.getString("goodImage"), Const.PATH_IMG,
							R.drawable.zxun_mo, handler);
					_car_name.setText(string + "(" + good_color + ")");
					_car_brand.setText("品牌：" + json.getString("goodBrand"));
					_tv_car_modle.setText("型号类型："
							+ json.getString("goodVersion"));
					_tv_car_price.setText("￥"
							+ PbUtil.getFen(json.getDouble("goodRentPrice")));
					_tv_year_price.setText("￥"
							+ PbUtil.getFen(json.getDouble("goodYearPrice")));
					_tv_market_price
							.setText("￥"
									+ PbUtil.getFen(json
											.getDouble("goodMarketPrice")));
					// The raw double is kept for payment, separate from the formatted text shown
					// on screen.
					money = json.getDouble("goodRentPrice");
				} else {
					PbUtil.showMsg(context(), obj.getString("msg"));
				}
			}
		});
	}

	private String getAddress() {
		// Produces "area|school|departmentgrade". Department and grade are joined with no
		// separator, e.g. "A|B|C" + "D" gives "A|B|CD".
		return consignee_address.getString("area") + "|"
				+ consignee_address.getString("school") + "|"
				+ consignee_address.getString("department")
				+ consignee_address.getString("grade");
	}

	@Override
	public void onBindListener() {
		_ly_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context(),
						EditConsigneeAddressActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
			}
		});
		_back_im.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);
			}
		});
		_iv_address.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context(),
						EditConsigneeAddressActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
			}
		});
		_btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Uses the same empty idCardNumber test as getData to decide that no address
				// exists.
				if ("".equals(consignee_address.getString("idCardNumber"))) {
					PbUtil.showMsg(context(), "请先填写收货地址！");
					return;
				}
				waitDialog.show();
				WebService webService = new WebService(context());
				// The time is sent as whatever text _tv_time currently shows, including its
				// initial text if nothing was picked.
				webService.commitorder(HeiCarApplication.user
						.getString("user_id"), goodId, good_color, _tv_time
						.getText().toString().trim(), new OnWebCallback() {

					@Override
					public void onException() {
						waitDialog.hide();
						PbUtil.showMsg(context(), "服务器出现问提");
					}

					@Override
					public void onCallback(JSONObject obj) throws JSONException {
						waitDialog.hide();
						if (obj.getString("state").equals("1")) {
							Intent intent = new Intent(context(),
									PayActivity.class);
							intent.putExtra(ORDER_NUMBER, obj
									.getString("orderNumber"));
							intent.putExtra("ORDER_VERSION", orderVersion);
							intent.putExtra(MONEY, money);
							startActivity(intent);
							PbUtil.showMsg(context(), "订单提交成功！");
							// Finishing after PayActivity starts means back from payment skips
							// this screen.
							finish();

						} else {
							PbUtil.showMsg(context(), obj.getString("msg"));
						}
					}
				});
			}
		});
		_ly_choose_time.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				timeDialog.show();
			}
		});

		super.onBindListener();
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 判断触发点击是那个view
			int payType = (Integer) v.getTag();
			timeDialog.hide();
			if (payType == 1) {
				_tv_time.setText(timeDialog.getAlipay());
			} else if (payType == 2) {
				_tv_time.setText(timeDialog.getYL());
			} else if (payType == 3) {
				_tv_time.setText(timeDialog.getBalance());
			} else if(payType == 4) {
				_tv_time.setText(timeDialog.getTime4());
			}
		}
	};
}
