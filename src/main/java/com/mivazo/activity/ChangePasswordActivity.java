/*
 * Lets the user change their password. The confirm button reads three fields and checks them
 * locally. Only when every check passes does it send the user's id with the new and old passwords
 * through WebService and show a wait dialog. The web callback hides the dialog and then either
 * closes the screen on state "1" or shows the server's message; an exception also closes the
 * screen. The back icon hides the keyboard for all three fields and finishes.
 */
package com.mivazo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.mivazo.common.PbUtil;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.heicar.R;
import com.mivazo.heicar.WebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class ChangePasswordActivity extends BaseActivity {

	@XML(id = R.id.et_old_pwd)
	private EditText _et_old_pwd;
	@XML(id = R.id.et_new_pwd)
	private EditText _et_new_pwd;
	@XML(id = R.id.et_renew_pwd)
	private EditText _et_renew_pwd;

	@XML(id = R.id.tv_commit)
	private TextView _btn_ok;
	@XML(id = R.id.back_im)
	private ImageView _iv_back;
	@XML(id = R.id.ly_main)
	private RelativeLayout _ly_main;
	@XML(id = R.id.ly_edit_content)
	private LinearLayout _ly_edit_content;

	/**
	 * Refilled from the fields on each confirm click, so the values sent always match the last
	 * submission.
	 */
	private String oldPwd, newPwd, rePwd;
	private WaitDialog waitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ActivityControler.addActivity(this);
		super.onCreate(savedInstanceState, R.layout.activity_change_pwd);
	}

	@Override
	public void onBindData() {
		// The dialog sits on the root layout; it must exist before any confirm click, since the
		// click handler and both web callbacks show or hide it.
		waitDialog = new WaitDialog(this);
		waitDialog.addTo(_ly_main);
		super.onBindData();

	}

	@Override
	public void onBindListener() {
		_iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				PbUtil.hideSoftInput(_et_new_pwd);
				PbUtil.hideSoftInput(_et_old_pwd);
				PbUtil.hideSoftInput(_et_renew_pwd);
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
			}
		});
		_btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimming means edge spaces don't count toward length, e.g. "  abc12 " becomes
				// "abc12", five characters, and is rejected as too short.
				oldPwd = _et_old_pwd.getText().toString().trim();
				newPwd = _et_new_pwd.getText().toString().trim();
				rePwd = _et_renew_pwd.getText().toString().trim();
				// Checks run in order and only the first failure is shown; the new password must
				// be 6 to 20 characters inclusive and equal the retyped one exactly.
				if (oldPwd.equals(""))
					PbUtil.showMsg(ChangePasswordActivity.this,
							"请输入原密码！");
				else if (oldPwd.length() < 6)
					PbUtil.showMsg(context(),
							"原密码长度不小于6位！");
				else if (newPwd.length() < 6)
					PbUtil.showMsg(ChangePasswordActivity.this,
							"新密码长度不能小于6位!");
				else if (newPwd.length() > 20)
					PbUtil.showMsg(ChangePasswordActivity.this,
							"新密码长度不能多余20位!");
				else if (!newPwd.equals(rePwd))
					PbUtil.showMsg(ChangePasswordActivity.this,
							"新密码输入不匹配");
				else {
					changePwd(oldPwd, newPwd, rePwd);
					waitDialog.show();
				}
			}
		});
		super.onBindListener();
	}

	protected void changePwd(String oldPwd, String newPwd, String rePwd) {
		WebService webSrv = new WebService(this);
		// The service takes the new password before the old one.
		webSrv.ChangePwd(HeiCarApplication.user.getString("user_id"), newPwd,
				oldPwd, new OnWebCallback() {
					@Override
					public void onException() {
						waitDialog.hide();
						PbUtil.showMsg(ChangePasswordActivity.this,
								"服务器出现问提");
						// A failed request closes the screen rather than letting the user retry.
						ChangePasswordActivity.this.finish();
					}

					@Override
					public void onCallback(JSONObject obj) throws JSONException {
						waitDialog.hide();
						// Only the exact string "1" counts as success; any other state shows the
						// server's "msg" and leaves the fields in place for another try.
						if (obj.getString("state").equals("1")) {
							PbUtil.showMsg(ChangePasswordActivity.this,
									"密码修改成功！");
							PbUtil.hideSoftInput(_et_new_pwd);
							PbUtil.hideSoftInput(_et_old_pwd);
							PbUtil.hideSoftInput(_et_renew_pwd);
							finish();
							overridePendingTransition(R.anim.no_anim,
									R.anim.alpha_out);
						} else {
							PbUtil.showMsg(ChangePasswordActivity.this,
									obj.getString("msg"));
						}
					}
				});

	}
}
