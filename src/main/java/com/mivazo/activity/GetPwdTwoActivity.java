/*
 * Second step of password recovery: takes the phone and code passed from GetPwdOneActivity and
 * asks for the new password twice. All three are submitted through WebService.forgetPWD. A
 * WaitDialog is shown while the request runs and is hidden in both callbacks. On success the new
 * password is also written to the local SQlite store, and the user is sent to LoginActivity while
 * this screen closes.
 */
package com.mivazo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.mivazo.common.PbUtil;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.Const;
import com.mivazo.heicar.R;
import com.mivazo.heicar.SQlite;
import com.mivazo.heicar.WebService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码
 */

public class GetPwdTwoActivity extends BaseActivity {

    @XML(id = R.id.ly_main)
    private RelativeLayout _ly_main;

    @XML(id = R.id.ly_back)
    private LinearLayout _ly_back;

    @XML(id = R.id.et_pwd)
    private EditText _et_pwd;
    @XML(id = R.id.et_re_pwd)
    private EditText _et_re_pwd;
    @XML(id = R.id.tv_done)
    private TextView _tv_done;

    /**
     * Overwritten in onBindData from the Const.PHONE and Const.CODE extras; getStringExtra gives
     * null if an extra is missing, so the empty default does not survive.
     */
    private String phone = "";
    private String code = "";

    private SQlite sQlite;
    private WebService service;
    private WaitDialog waitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityControler.addActivity(this);
        super.onCreate(savedInstanceState, R.layout.forgetpwdtwo_activity);
    }

    @Override
    public void onBindData() {
        sQlite = new SQlite(this, "sea_db");
        phone = getIntent().getStringExtra(Const.PHONE);
        code = getIntent().getStringExtra(Const.CODE);

        service = new WebService(context());
        waitDialog = new WaitDialog(context());
        // The dialog is attached to _ly_main here, so the click handler and the callbacks can show
        // and hide it.
        waitDialog.addTo(_ly_main);
        super.onBindData();
    }

    @Override
    public void onBindListener() {
        // 返回
        _ly_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);
            }
        });
        // 完成
        _tv_done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String pwd = _et_pwd.getText().toString().trim();
                String re_pwd = _et_re_pwd.getText().toString().trim();
                // Both entries are trimmed before comparing, so surrounding spaces are neither
                // sent nor counted as a difference; an empty entry in either field gives the
                // "enter password" message.
                if (!"".equals(pwd) && !"".equals(re_pwd)) {
                    if (!pwd.equals(re_pwd)) {
                        PbUtil.showMsg(context(), "输入的密码不一致！");
                    } else {
                        // Shown before the request starts; both of setPWD's callbacks hide it
                        // again.
                        waitDialog.show();
                        setPWD(pwd);
                    }
                } else {
                    PbUtil.showMsg(context(), "请输入密码！");
                }
            }
        });
        super.onBindListener();
    }

    // 修改密码接口
    protected void setPWD(final String pwd) {
        // The code typed in the first step is only submitted here, together with phone and pwd.
        service.forgetPWD(phone, code, pwd, new OnWebCallback() {

            @Override
            public void onException() {
                waitDialog.hide();
                PbUtil.showMsg(context(), "服务器出现问提");
            }

            @Override
            public void onCallback(JSONObject obj) throws JSONException {
                waitDialog.hide();
                if (obj.getString("state").equals("1")) {
                    PbUtil.hideSoftInput(_et_pwd);
                    // 更新本地密码
                    sQlite.upPWD(pwd);
                    PbUtil.showMsg(context(), "修改成功！");
                    Intent intent = new Intent(context(), LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
                    finish();
                } else {
                    PbUtil.showMsg(context(), obj.getString("msg"));
                }
            }
        });
    }
}
