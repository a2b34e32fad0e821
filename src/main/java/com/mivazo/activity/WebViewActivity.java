/*
 * Shows a help page chosen by a numeric type. onCreate registers the screen with ActivityControler
 * and inflates the layout. onBindData reads TITLE and TYPE from the launching intent and builds
 * the wait overlay and WebService, then calls getData. getData asks the server for a page path and
 * loads it into the WebView. The type field must be set before getData reads it. The back icon
 * finishes the screen with a fade.
 */
package com.mivazo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.frame.tag.XML;
import com.mivazo.common.PbUtil;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.R;
import com.mivazo.heicar.WebService;

import org.json.JSONException;
import org.json.JSONObject;

/** web帮助 **/
public class WebViewActivity extends BaseActivity {

	@XML(id = R.id.web_v)
	private WebView _web_v;

	@XML(id = R.id.back_im)
	private ImageView _iv_back;

	@XML(id = R.id.ly_main)
	private RelativeLayout _ly_main;
	
	@XML(id = R.id.top_title_xt)
	private TextView _top_title_xt;

	private WaitDialog waitDialog;

	private WebService service;

	/**
	 * Holds -1 when the intent carries no TYPE extra; it is passed unchanged to service.help.
	 */
	private int type;

	public static final String TITLE = "TITLE";
	public static final String TYPE = "TYPE";

	public void onCreate(Bundle savedInstanceState) {
		ActivityControler.addActivity(this);
		super.onCreate(savedInstanceState, R.layout.activity_webview);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void onBindData() {

		RelativeLayout.LayoutParams lpParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		type = getIntent().getIntExtra(TYPE, -1);

		// The overlay is sized to fill _ly_main and is added to it, so it covers the page while
		// the request runs.
		waitDialog = new WaitDialog(context());
		waitDialog.setLayoutParams(lpParams);
		waitDialog.addTo(_ly_main);

		service = new WebService(context());

		_web_v.getSettings().setJavaScriptEnabled(true);
		_top_title_xt.setText(getIntent().getStringExtra(TITLE));
		getData();
		super.onBindData();
	}

	private void getData() {
		waitDialog.show();
		service.help(type, new OnWebCallback() {

			@Override
			public void onException() {
				waitDialog.hide();
				PbUtil.showMsg(context(), "服务器出现问提");
			}

			@Override
			public void onCallback(JSONObject obj) throws JSONException {
				waitDialog.hide();
				// Only state "1" loads a page; any other state shows the server's msg text.
				// getString throws JSONException if a key is missing.
				if (obj.getString("state").equals("1")) {
						// The server's url field is appended to the fixed base, so a value of
						// "help.html" loads base + "help.html".
						_web_v.loadUrl("http://www.carrental.example/service/" + obj.getString("url"));
						_web_v.setWebViewClient(new HelloWebViewClient());
				} else {
					PbUtil.showMsg(context(), obj.getString("msg"));
				}
			}
		});
	}

	public void onBindListener() {
		_iv_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.alpha_in, R.anim.no_anim);
			}
		});
		super.onBindListener();
	}

	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}
}
