/*
 * Decides where the app goes at launch, using the "is_first" flag in the preferences file of the
 * same name. On first run it clears the flag and opens GuidAcyivity after 2 seconds. On later runs
 * it opens MainActivity right away and calls getVersion. getVersion opens FlashVersionActivity
 * with the server's download url when the server reports a newer version. firstRun makes the same
 * choice without the delay.
 */
package com.mivazo.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.zaltalia.frame.net.OnWebCallback;
import com.zaltalia.system.SystemParams;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.R;
import com.mivazo.heicar.WebService;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_welcome);
		ActivityControler.addActivity(this);
	}

	public void onBindData() {
		SharedPreferences share = getSharedPreferences("is_first", MODE_PRIVATE);
		// The default of true means a missing preference counts as a first run.
		if (share.getBoolean("is_first", true)) {
			// The flag is cleared before navigating, and commit writes it synchronously. The next
			// launch therefore takes the else branch even if the guide is left early.
			share.edit().putBoolean("is_first", false).commit();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(WelcomeActivity.this,
							GuidAcyivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);
				}
			}, 2000);
		} else {
			Intent intent = new Intent(context(), MainActivity.class);
			startActivity(intent);
			finish();
			getVersion();
		}
		super.onBindData();
	}

	/**
	 * This is the same first-run branch as onBindData, except that it starts the guide immediately
	 * rather than after 2000 ms.
	 */
	protected void firstRun() {
		SharedPreferences share = getSharedPreferences("is_first", MODE_PRIVATE);
		if (share.getBoolean("is_first", true)) {
			share.edit().putBoolean("is_first", false).commit();
			Intent intent = new Intent(this, GuidAcyivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.alpha_out);
		} else {
			Intent intent = new Intent(context(), MainActivity.class);
			startActivity(intent);
			finish();
			getVersion();
		}
	}

	private void getVersion() {
		WebService service = new WebService(context());
		service.getVersionCode(SystemParams.VERSION, new OnWebCallback() {

			// Network failures are ignored, so launch goes on without an update check.
			@Override
			public void onException() {

			}

			@Override
			public void onCallback(JSONObject obj) throws JSONException {
				// Only state "2" opens the update screen; it passes the url under the "DATA" extra
				// key.
				if (obj.getString("state").equals("2")) {
					Intent intent = new Intent(context(),
							FlashVersionActivity.class);
					intent.putExtra("DATA", obj.getString("url"));
					startActivity(intent);
					((Activity) context()).overridePendingTransition(
							R.anim.alpha_in, R.anim.no_anim);
				}
			}
		});
	}
}
