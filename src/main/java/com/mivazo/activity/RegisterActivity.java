/*
 * Runs the sign-up screen: it checks the phone, verification code, username, password pair and
 * agreement toggle, then sends them to the server through WebService. The code button first
 * requests an SMS code. Only on success is it disabled and registerCodeTimer started. The timer
 * reports back through mCodeHandler, which updates the button text and re-enables it when the
 * countdown ends. The agreement state is not stored in a field but read from which of two images
 * is visible. The wait dialog is shown before a registration request and hidden by either
 * callback.
 */
package com.mivazo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.mivazo.common.PbUtil;
import com.mivazo.common.RegisterCodeTimer;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.Const;
import com.mivazo.heicar.R;
import com.mivazo.heicar.Tools;
import com.mivazo.heicar.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	@XML(id = R.id.rl_main)
	private RelativeLayout _ly_main;
	@XML(id = R.id.et_yanzhengma)
	private EditText _et_yanzhengma;
	@XML(id = R.id.et_phone)
	private EditText _et_phone;
	@XML(id = R.id.et_re_pwd)
	private EditText _et_re_pwd;
	@XML(id = R.id.et_pwd)
	private EditText _et_pwd;
	@XML(id = R.id.tv_userName)
	private EditText _et_userName;
	@XML(id = R.id.btn_yanzhengma)
	private TextView _btn_yanzhengama;
	@XML(id = R.id.btn_register)
	private Button _btn_register;
	@XML(id = R.id.ly_back)
	private LinearLayout _ly_back;
	@XML(id = R.id.iv_choose_no)
	private ImageView _iv_choose_no;
	@XML(id = R.id.iv_choose_yes)
	private ImageView _iv_choose_yes;
	@XML(id = R.id.tv_agreement)
	private TextView _tv_agreement;
	private WaitDialog waitDialog;
	/**
	 * Created in onBindData but started only after a successful code request. It is cancelled on
	 * destroy and on back so it stops posting to mCodeHandler.
	 */
	private RegisterCodeTimer registerCodeTimer;
	/**
	 * Used only for code requests; register builds its own WebService instance.
	 */
	private WebService service;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityControler.addActivity(this);
		super.onCreate(savedInstanceState, R.layout.register_activity);
	}

	@Override
	public void onBindData() {
		// The timer reports its progress to mCodeHandler, so the handler field must be initialised
		// before this runs.
		registerCodeTimer = new RegisterCodeTimer(60000L, 1000L, mCodeHandler);
		service = new WebService(context());
		waitDialog = new WaitDialog(this);
		// The dialog is attached to the root layout, so show and hide toggle an overlay inside
		// this screen.
		waitDialog.addTo(_ly_main);
	}

	@Override
	public void onDestroy() {
		// The null check covers an activity destroyed before onBindData created the timer.
		if (null != registerCodeTimer) {
			registerCodeTimer.cancel();
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	Handler mCodeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Const.IN_RUNNING:
				_btn_yanzhengama.setText(msg.obj.toString());
				break;
			case Const.END_RUNNING:
				_btn_yanzhengama.setEnabled(true);
				_btn_yanzhengama.setText(msg.obj.toString());
				break;
			}
		}
	};

	@Override
	public void onBindListener() {
		_btn_yanzhengama.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty number is rejected before the format check, so each case gets its own
				// message.
				String phone = _et_phone.getText().toString().trim();
				if ("".equals(phone)) {
					PbUtil.showMsg(RegisterActivity.this, "请输入电话号码！");
					return;
				}
				if (!Tools.isMobileNO(phone)) {
					PbUtil.showMsg(RegisterActivity.this, "电话号码格式不正确！");
					return;
				}
				getIdentifyCode(phone);
			}
		});
		_btn_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String phone = _et_phone.getText().toString().trim();
				String code = _et_yanzhengma.getText().toString().trim();
				String pwd = _et_pwd.getText().toString().trim();
				String re_pwd = _et_re_pwd.getText().toString().trim();
				String userName = _et_userName.getText().toString().trim();
				// The checks run in a fixed order (all fields filled, code present, passwords
				// equal, length, agreement), and only the first failure is reported. For example,
				// "abc12" typed twice passes the match check but fails on length 5.
				if ("".equals(pwd) || "".equals(re_pwd) || "".equals(phone)
						|| "".equals(userName)) {
					PbUtil.showMsg(RegisterActivity.this, "信息不完整！");
					return;
				}
				if ("".equals(code)) {
					PbUtil.showMsg(RegisterActivity.this, "验证码输入有误！");
					return;
				}
				if (!pwd.equals(re_pwd)) {
					PbUtil.showMsg(RegisterActivity.this, "密码不匹配，请重新输入！");
					return;
				}
				if (pwd.length() < 6 || pwd.length() > 20) {
					PbUtil.showMsg(RegisterActivity.this, "密码长度在6—12位！");
					return;
				}
				// While the "no" image is visible, the agreement has not been accepted.
				if (_iv_choose_no.getVisibility() == View.VISIBLE) {
					PbUtil.showMsg(context(), "请先阅读用户服务协议！");
					return;
				}
				// No field is cleared. If the server rejects the data, the user can correct it and
				// press again.
				register(phone, pwd, code, userName);
				waitDialog.show();
			}

		});
		_ly_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// Cancelling before finish keeps the countdown from updating a closed screen.
					hideKeyBoard();
					if (null != registerCodeTimer) {
						registerCodeTimer.cancel();
					}
					finish();
					overridePendingTransition(R.anim.no_anim,
							R.anim.alpha_out);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		_tv_agreement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context(), WebViewActivity.class);
				// Opens WebViewActivity with TYPE 3 and the agreement title as its extras.
				intent.putExtra("TYPE", 3);
				intent.putExtra("TITLE", "用户服务协议");
				startActivity(intent);
				overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
			}
		});
		_iv_choose_no.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The two images swap visibility, so exactly one of them shows at a time, and the
				// pair acts as a checkbox.
				_iv_choose_no.setVisibility(View.GONE);
				_iv_choose_yes.setVisibility(View.VISIBLE);
			}
		});
		_iv_choose_yes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				_iv_choose_yes.setVisibility(View.GONE);
				_iv_choose_no.setVisibility(View.VISIBLE);
			}
		});
		// 软键盘完成键直接提交注册
		_et_re_pwd.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Repeats the register button's checks so the keyboard's Done key can submit.
				// Returning true consumes Done even when validation fails. Other actions return
				// false and keep their default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// 隐藏软键盘
					if (getCurrentFocus() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					String phone = _et_phone.getText().toString().trim();
					String code = _et_yanzhengma.getText().toString().trim();
					String pwd = _et_pwd.getText().toString().trim();
					String re_pwd = _et_re_pwd.getText().toString().trim();
					String userName = _et_userName.getText().toString().trim();
					if ("".equals(pwd) || "".equals(re_pwd)
							|| "".equals(phone) || "".equals(userName)) {
						PbUtil.showMsg(RegisterActivity.this, "信息不完整！");
						return true;
					}
					if ("".equals(code)) {
						PbUtil.showMsg(RegisterActivity.this, "验证码输入有误！");
						return true;
					}
					if (!pwd.equals(re_pwd)) {
						PbUtil.showMsg(RegisterActivity.this, "密码不匹配，请重新输入！");
						return true;
					}
					if (pwd.length() < 6 || pwd.length() > 20) {
						PbUtil.showMsg(RegisterActivity.this, "密码长度在6—12位！");
						return true;
					}
					if (_iv_choose_no.getVisibility() == View.VISIBLE) {
						PbUtil.showMsg(context(), "请先阅读用户服务协议！");
						return true;
					}
					register(phone, pwd, code, userName);
					waitDialog.show();
					return true;
				}
				return false;
			}
		});
		super.onBindListener();
	}

	/**
	 * Each field is passed in turn so the keyboard closes whichever of them holds focus.
	 */
	protected void hideKeyBoard() {
		PbUtil.hideSoftInput(_et_phone);
		PbUtil.hideSoftInput(_et_pwd);
		PbUtil.hideSoftInput(_et_re_pwd);
		PbUtil.hideSoftInput(_et_userName);
		PbUtil.hideSoftInput(_et_yanzhengma);
	}

	protected void register(String phone, String pwd, String code,
			String userName) {
		WebService service = new WebService(this);
		service.register(phone, pwd, code, userName, new OnWebCallback() {
			@Override
			public void onException() {
				waitDialog.hide();
				PbUtil.showMsg(context(), "服务器出现问提");
			}

			@Override
			public void onCallback(JSONObject obj) throws JSONException {
				waitDialog.hide();
				// A state of "1" means success. The server's msg is shown in both cases, and on
				// success the screen closes. A missing key throws JSONException out of the
				// callback.
				if (obj.getString("state").equals("1")) {
					PbUtil.showMsg(RegisterActivity.this, obj.getString("msg"));
					finish();
					overridePendingTransition(R.anim.no_anim,
							R.anim.alpha_out);
				} else {
					PbUtil.showMsg(RegisterActivity.this, obj.getString("msg"));
				}
			}

		});
	}

	protected void getIdentifyCode(String phone) {
		// The wait dialog is hidden here although this path never shows it, so hiding must be
		// harmless when it is already hidden.
		service.getIdentifyCode(1, phone, new OnWebCallback() {
			@Override
			public void onException() {
				PbUtil.showMsg(context(), "服务器出现问提");
				waitDialog.hide();
			}

			@Override
			public void onCallback(JSONObject obj) throws JSONException {
				waitDialog.hide();
				if (obj.getString("state").equals("1")) {
					PbUtil.showMsg(RegisterActivity.this, "验证码获取成功！");
					// The button is disabled before the countdown starts, so it cannot request
					// another code until END_RUNNING re-enables it.
					_btn_yanzhengama.setEnabled(false);
					registerCodeTimer.start();
				} else {
					PbUtil.showMsg(context(), obj.getString("msg"));
				}
			}
		});
	}
}
