/*
 * Shows a prompt offering an app update, with the download URL passed in the DATA extra.
 * onBindData prepares a DownloadPidget for that URL. The OK button closes the prompt and asks the
 * pidget to show its start notification, while Cancel or a tap outside the content area only
 * closes it.
 */
package com.mivazo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.tag.XML;
import com.zaltalia.progess.download.DownloadPidget;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.Const;
import com.mivazo.heicar.R;

/**
 * 更新应用
 */
public class FlashVersionActivity extends BaseActivity {
    public static final String DATA = "DATA";
    @XML(id = R.id.main_ly)
    private RelativeLayout ly_main;

    @XML(id = R.id.content_xt)
    private TextView xt_content;
    @XML(id = R.id.content_ly)
    private RelativeLayout ly_content;

    @XML(id = R.id.cancle_bt)
    private Button bt_cancel;
    @XML(id = R.id.ok_bt)
    private Button bt_ok;

    private DownloadPidget pidget = null;
    private String url;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_flash_version);
    }


    @Override
    public void onBindData() {
        super.onBindData();
        url = getIntent().getStringExtra(DATA);
        xt_content.setText("当前版本有更新！是否下载？");

        // Built in onBindData, before any click listener can fire, so bt_ok can rely on pidget
        // being set; Const.PATH_IMG is passed as the second setDownload argument.
        pidget = new DownloadPidget(context(), R.drawable.icon_144, getString(R.string.app_name));
        pidget.setDownload(url, Const.PATH_IMG);
    }

    @Override
    public void onBindListener() {
        // A tap that reaches the outer layout rather than the content box dismisses the prompt
        // with the fade-out animation.
        ly_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);
            }
        });
        // 拦截内容区域的点击，避免关闭
        ly_content.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

            }
        });
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);
            }
        });
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // finish() only schedules closing, so the pidget call after it still runs within
                // this click.
                finish();
                overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);
                pidget.showNotification("开始下载资源");
            }
        });
    }
}
