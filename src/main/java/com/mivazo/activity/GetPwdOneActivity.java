/*
 * First step of password recovery: collects a phone number and an SMS code. Sending a code
 * validates the number and calls WebService.getIdentifyCode. On success it disables the send
 * button while RegisterCodeTimer counts down through mCodeHandler, which writes each message's
 * text into the button and re-enables it at the end. The next button checks only that both fields
 * are filled and forwards phone and code to GetPwdTwoActivity, where they are submitted with the
 * new password.
 */
package com.mivazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.mivazo.common.PbUtil;
import com.mivazo.common.RegisterCodeTimer;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.Const;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.heicar.R;
import com.mivazo.heicar.Tools;
import com.mivazo.heicar.WebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码第一页
 */
public class GetPwdOneActivity extends BaseActivity {
	@XML(id = R.id.btn_yanzhengma)
	private TextView _tv_sendCode;
	@XML(id = R.id.et_identifying_code)
	private EditText _et_identifying_code;
	@XML(id = R.id.back_im)
	private ImageView _iv_back;
	@XML(id = R.id.et_phone_number)
	private EditText _et_phone_number;
	@XML(id = R.id.tv_next)
	private TextView _tv_next;

	private RegisterCodeTimer registerCodeTimer;
	private WebService service;

	/**
	 * Created during construction on the main thread, so it may touch _tv_sendCode directly;
	 * msg.obj must be non-null for both message kinds because toString() is called on it.
	 */
	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Const.IN_RUNNING) {
				_tv_sendCode.setText(msg.obj.toString());
			} else if (msg.what == Const.END_RUNNING) {
				_tv_sendCode.setEnabled(true);
				_tv_sendCode.setText(msg.obj.toString());
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityControler.addActivity(this);
		super.onCreate(savedInstanceState, R.layout.forgetpwdone_activity);
	}

	@Override
	public void onBindData() {
		service = new WebService(context());
		// 60 000 ms in total with 1 000 ms ticks; the timer only starts after the server confirms
		// that a code was sent.
		registerCodeTimer = new RegisterCodeTimer(60 * 1000, 1000, mCodeHandler);
		super.onBindData();
	}

	@Override
	public void onDestroy() {
		// Stops countdown messages once the views are gone; this relies on onBindData having
		// already created the timer.
		registerCodeTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onBindListener() {
		_iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The keyboard is hidden for both fields, since either one may hold focus.
				PbUtil.hideSoftInput(_et_identifying_code);
				PbUtil.hideSoftInput(_et_phone_number);
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);
			}
		});

		// 发送验证码
		_tv_sendCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String phone_number = _et_phone_number.getText().toString()
						.trim();
				if ("".equals(phone_number)) {
					PbUtil.showMsg(context(), "请输入手机号！");
				} else if (!Tools.isMobileNO(phone_number)) {
					PbUtil.showMsg(context(), "手机号码格式不正确！");
				} else {
					sendCode(phone_number);
				}
			}
		});

		// 下一步
		_tv_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String phone = _et_phone_number.getText().toString().trim();
				String code = _et_identifying_code.getText().toString().trim();
				// Only emptiness is checked here; the phone format is checked only when requesting
				// a code, and the code itself is not submitted until the next step.
				if ("".equals(phone)) {
					PbUtil.showMsg(context(), "请输入电话号码！");
				} else if ("".equals(code)) {
					PbUtil.showMsg(context(), "请输入验证码！");
				} else {
					Intent intent = new Intent(context(), GetPwdTwoActivity.class);
					intent.putExtra(Const.PHONE, phone);
					intent.putExtra(Const.CODE, code);
					startActivity(intent);
					overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
					// Because this step is finished, Back from the second step does not return
					// here.
					finish();
				}
			}
		});
		super.onBindListener();
	}
	
	
	/**
	 * 发送验证码
	 * @param phone_number
	 */
	private void sendCode(String phone_number) {
		service.getIdentifyCode(2, phone_number,new OnWebCallback() {
			
			@Override
			public void onException() {
				PbUtil.showMsg(context(), HeiCarApplication.CONNECTION_FALUT);
			}
			
			@Override
			public void onCallback(JSONObject obj) throws JSONException {
				// state "1" means success; the button stays disabled until the timer's END_RUNNING
				// message, so repeated requests are blocked for the countdown, and on any other
				// state the server's msg text is shown.
				if (obj.getString("state").equals("1")) {
							PbUtil.showMsg(context(), "获取验证码成功！");
							_tv_sendCode.setEnabled(false);
							registerCodeTimer.start();
					} else {
						PbUtil.showMsg(context(), obj.getString("msg"));
					}
			}
		});
		
	}
}
