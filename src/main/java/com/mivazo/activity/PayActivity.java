/*
 * Pays for an order whose number, amount and version arrive as intent extras. The user picks one
 * of two options by tapping rows that toggle their check icons: zhifubao gives type 1, hdfk gives
 * type 2. WebService.pay answers with goodInfo, either "true" for an order already settled or an
 * order string handed to the Alipay PayTask on a worker thread. The SDK result comes back through
 * mHandler on the main thread: "9000" broadcasts MyOrderFragment.BROAD and closes, "8000" reports
 * pending, and anything else reports failure.
 */
package com.mivazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.mivazo.common.PbUtil;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.fragment.MyOrderFragment;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.Const;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.heicar.PayResult;
import com.mivazo.heicar.R;
import com.mivazo.heicar.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
	@XML(id = R.id.ly_main)
	private RelativeLayout _ly_main;
	@XML(id = R.id.ly_zhifubao)
	private LinearLayout _ly_zhifubao;
	@XML(id = R.id.ly_huodaofukuan)
	private LinearLayout _ly_huodaofukuan;
	@XML(id = R.id.iv_choce_zhifubao)
	private ImageView _iv_choce_zhifubao;
	@XML(id = R.id.iv_choce_hdfk)
	private ImageView _iv_choce_hdfk;
	@XML(id = R.id.btn_pay)
	private Button _btn_pay;
	@XML(id = R.id.tv_money)
	private TextView _tv_money;
	@XML(id = R.id.back_im)
	private ImageView _back_im;
	private WaitDialog waitDialog;

	/**
	 * getStringExtra returns null when an extra is absent, so these "" defaults last only until
	 * onBindData; money falls back to 0.
	 */
	private String orderNum = "";
	private double money = 0;
	private String orderVersion = "";

	@Override
	public void onCreate(Bundle arg0) {
		ActivityControler.addActivity(this);
		super.onCreate(arg0, R.layout.activity_buy);

	}

	@Override
	public void onBindData() {
		waitDialog = new WaitDialog(context());
		waitDialog.addTo(_ly_main);
		orderNum = getIntent().getStringExtra("ORDER_NUMBER");
		money = getIntent().getDoubleExtra("MONEY", 0);
		orderVersion = getIntent().getStringExtra("ORDER_VERSION");
		
		PbUtil.setFont(_tv_money, 2);
		// The same PbUtil.getFen(money) value is shown here and sent to the server in goPay.
		_tv_money.setText("￥" + PbUtil.getFen(money));

		super.onBindData();
	}

	@Override
	public void onBindListener() {
		_back_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);

			}
		});
		_ly_zhifubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The tap acts only when this icon is hidden, so tapping the selected row does
				// nothing, and after any tap the two icons are never both visible.
				if (_iv_choce_zhifubao.getVisibility() == View.GONE) {
					_iv_choce_zhifubao.setVisibility(View.VISIBLE);
					_iv_choce_hdfk.setVisibility(View.GONE);
				}

			}
		});
		_ly_huodaofukuan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (_iv_choce_hdfk.getVisibility() == View.GONE) {
					_iv_choce_zhifubao.setVisibility(View.GONE);
					_iv_choce_hdfk.setVisibility(View.VISIBLE);
				}

			}
		});
		_btn_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// getPayWay is false only when neither icon is visible, meaning no option was
				// picked.
				if (!getPayWay()) {
					PbUtil.showMsg(context(), "请选择支付方式！");
				} else {
					goPay();
				}

			}
		});

		super.onBindListener();
	}

	protected void goPay() {
		waitDialog.show();
		WebService service = new WebService(context());
		// HeiCarApplication.user must already be set here; the user id is read from it under the
		// key "user_id".
		service.pay(HeiCarApplication.user.getString("user_id"), orderNum,
				PbUtil.getFen(money), getPayMentType(), orderVersion,
				new OnWebCallback() {

					@Override
					public void onException() {
						waitDialog.hide();
						PbUtil.showMsg(context(), "服务器出现问提");
					}

					@Override
					public void onCallback(JSONObject obj) throws JSONException {
						waitDialog.hide();
						if (obj.getString("state").equals("1")) {
							// goodInfo 为 true 表示已支付完成，否则为支付宝的订单信息
							if (obj.getString("goodInfo").equals("true")) {
								PbUtil.showMsg(context(), "支付成功！");
								finish();
								sendBroadcast(new Intent(
										MyOrderFragment.BROAD));
								
								finish();
								overridePendingTransition(R.anim.no_anim,
										R.anim.alpha_out);
							} else {
								// alipay only starts a thread, so this catch covers reading
								// goodInfo and starting that thread, not the payment itself.
								try {

									String info = obj.getString("goodInfo");
									alipay(info);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						} else {
							PbUtil.showMsg(context(), obj.getString("msg"));
						}
					}
				});

	}

	/**
	 * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and hands its
	 * result string back through mHandler.
	 */
	protected void alipay(final String info) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(PayActivity.this);

				try {
					String result = alipay.pay(info);
					Message msg = new Message();
					msg.what = Const.SDK_PAY_FLAG;
					msg.obj = result;
					// mHandler was created on the main thread, so handleMessage runs there and may
					// touch the UI and finish the activity.
					mHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Const.SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultStatus = payResult.getResultStatus();
				
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				
				if (TextUtils.equals(resultStatus, "9000")) {
					PbUtil.showMsg(context(), "支付成功");
					// This sends the same broadcast as the server-confirmed path in goPay before
					// the screen closes.
					sendBroadcast(new Intent(MyOrderFragment.BROAD));
					finish();
					overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						PbUtil.showMsg(context(), "支付结果确认中");

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						PbUtil.showMsg(context(), "支付失败");

					}
				}
				break;
			}
			// Nothing in this activity sends SDK_CHECK_FLAG; a message carrying it only shows its
			// obj as text.
			case Const.SDK_CHECK_FLAG: {
				PbUtil.showMsg(context(), "检查结果为：" + msg.obj);
				break;
			}
			default:
				break;
			}
		};
	};

	private boolean getPayWay() {
		if (_iv_choce_hdfk.getVisibility() == View.GONE
				&& _iv_choce_zhifubao.getVisibility() == View.GONE) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns 0 when nothing is picked, 1 for zhifubao and 2 for hdfk. The hdfk check runs last,
	 * so if both icons were visible the result would be 2.
	 */
	private int getPayMentType() {

		int type = 0;
		if (_iv_choce_zhifubao.getVisibility() == View.VISIBLE) {
			type = 1;
		}
		if (_iv_choce_hdfk.getVisibility() == View.VISIBLE) {
			type = 2;
		}
		return type;

	}
}
