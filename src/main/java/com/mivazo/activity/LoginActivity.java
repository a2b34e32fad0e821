/*
 * Runs the login screen: it reads the trimmed username and password, sends them through
 * WebService.Login, and on a response with state "1" stores the user and the consignee address in
 * the local SQlite database. It then reloads both into HeiCarApplication, broadcasts
 * PersonalFragment.BROAD and closes. The keyboard "done" action and the login button both start a
 * login; the "done" path waits one second first. The static MainActivity.id is shared with
 * MainActivity, which reads it in onResume to pick which tab fragment to rebuild.
 */
package com.mivazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.mivazo.common.PbUtil;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.fragment.PersonalFragment;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.heicar.R;
import com.mivazo.heicar.SQlite;
import com.mivazo.heicar.WebService;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	@XML(id = R.id.ly_main)
	private RelativeLayout _ly_main;
	@XML(id = R.id.et_username)
	private EditText _et_username;
	@XML(id = R.id.et_pwd)
	private EditText _et_pwd;
	@XML(id = R.id.tv_register)
	private TextView _tv_register;
	@XML(id = R.id.btn_login)
	private Button _btn_login;
	@XML(id = R.id.back_im)
	private ImageView _back_im;
	@XML(id = R.id.get_pw_xt)
	private TextView _get_pw_xt;
	private WaitDialog waitDialog;
	/**
	 * Intent extra key for the caller's identity. MainActivity puts 1 here when its order tab is
	 * tapped without a logged-in user.
	 */
	public static String FROM_ACTIVITY = "FROM_ACTIVITY";
	/**
	 * Holds the value read from FROM_ACTIVITY: 0 when the extra is absent, 1 when opened from
	 * MainActivity's order tab.
	 */
	private int activity_id = 0;
	private SQlite sQlite;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityControler.addActivity(this);
		super.onCreate(savedInstanceState, R.layout.login);
	}

	public void onBindData() {
		// 创建数据库
		sQlite = new SQlite(this,
				"heicar_db");
		// The listeners below show and hide this dialog and write to sQlite, so both must exist
		// before any listener fires.
		waitDialog = new WaitDialog(this);
		waitDialog.addTo(_ly_main);
		activity_id = getIntent().getIntExtra(FROM_ACTIVITY, 0);
		super.onBindData();
	}

	public void onBindListener() {
		_et_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// 如果用户按下键盘上的done按键
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// The keyboard is hidden only when some view has focus; the empty check below
					// still runs either way.
					if (LoginActivity.this.getCurrentFocus() != null) {
						PbUtil.hideSoftInput(_et_pwd);
						PbUtil.hideSoftInput(_et_username);
					}
					final String userName = _et_username.getText().toString()
							.trim();
					final String pwd = _et_pwd.getText().toString().trim();

					// The values are trimmed first, so a field holding only spaces counts as
					// empty.
					if ("".equals(pwd) || "".equals(userName)) {
						PbUtil.showMsg(LoginActivity.this, "信息不完整！");
						return true;
					}
					waitDialog.show();
					// The Handler is built on the UI thread, so login runs on the main thread one
					// second later while the wait dialog is already visible.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							login(userName, pwd);
						}
					}, 1000L);
					return true;
				}
				return false;
			}
		});

		_tv_register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context(), RegisterActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
			}
		});
		_back_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Setting id to 1 makes MainActivity.onResume replace its content with
				// HomeFragment, rather than leaving the order tab the user could not open without
				// logging in.
				if (activity_id == 1) {
					MainActivity.id = 1;
				}
				PbUtil.hideSoftInput(_et_pwd);
				PbUtil.hideSoftInput(_et_username);
				finish();
				overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);
			}
		});
		_btn_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final String username = _et_username.getText().toString()
						.trim();
				final String password = _et_pwd.getText().toString().trim();

				if ("".equals(username) || "".equals(password)) {
					PbUtil.showMsg(LoginActivity.this, "请输入用户名或密码！");
					return;
				}
				waitDialog.show();
				// Unlike the keyboard path, the button starts the request at once with no delay.
				login(username, password);
			}
		});
		_get_pw_xt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent2 = new Intent(context(),
						GetPwdOneActivity.class);
				context().startActivity(intent2);
				overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
			}
		});
		super.onBindListener();
	}

	/**
	 * The password saved locally is the one the user typed; only userId and nickName come from the
	 * response.
	 */
	protected void login(String username, final String password) {
		WebService service = new WebService(this);
		service.Login(username, password, new OnWebCallback() {

			@Override
			public void onException() {
				waitDialog.hide();
				PbUtil.showMsg(LoginActivity.this, "服务器出现问提");
			}

			@Override
			public void onCallback(JSONObject obj) throws JSONException {
				waitDialog.hide();
				// A missing key makes getString or getJSONObject throw JSONException out of
				// onCallback; the wait dialog has already been hidden by then.
				if (obj.getString("state").equals("1")) {
					JSONObject myInfoObject = obj.getJSONObject("userObject");
					JSONObject myConsigneeAddress = obj
							.getJSONObject("addressObject");
					//将数据保存到数据库里面
					sQlite.insertMyInfo(myInfoObject.getString("userId"), password,myInfoObject.getString("nickName"));
					// Both rows are written before getUser and getConsigneeAddress below read them
					// back, so the global cache reflects the database rather than the raw JSON.
					sQlite.insertConsigneeAddress(myConsigneeAddress
							.getString("name"), myConsigneeAddress
							.getString("sex"), myConsigneeAddress
							.getString("idCardNumber"), myConsigneeAddress
							.getString("phoneNumber"), myConsigneeAddress
							.getString("area"), myConsigneeAddress
							.getString("school"), myConsigneeAddress
							.getString("department"), myConsigneeAddress
							.getString("grade"));
					//缓存全局
					HeiCarApplication.user = sQlite.getUser();
					//缓存全局
					HeiCarApplication.consignee_address = sQlite
							.getConsigneeAddress();
					sendBroadcast(new Intent(PersonalFragment.BROAD)); // 登录成功，刷新个人中心
					// This mirrors the back button: a caller with id 1 returns to the home tab
					// after a successful login.
					if (activity_id == 1) {
						MainActivity.id = 1;
					}
					finish();
					overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);
					PbUtil.hideSoftInput(_et_pwd);
				} else {
					// Any state other than "1" keeps the screen open and shows the server's msg
					// text.
					PbUtil.showMsg(LoginActivity.this, obj.getString("msg"));
				}
			}
		});

	}
}
