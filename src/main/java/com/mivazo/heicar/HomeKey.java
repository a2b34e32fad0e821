/*
 * Reacts to the system's close-dialogs broadcast only when its reason extra says the home key was
 * pressed.
 */
package com.mivazo.heicar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The home key, seen through ACTION_CLOSE_SYSTEM_DIALOGS: like KEYCODE_HOME in the screens'
 * onKeyDown, it goes to the home screen and ends the app.
 */
public class HomeKey extends BroadcastReceiver {
	private static final String REASON = "reason";
	private static final String HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (HOME_KEY.equals(intent.getStringExtra(REASON))) {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.addCategory(Intent.CATEGORY_HOME);
			// NEW_TASK is needed to start an activity from a receiver's context; the process is
			// killed right after, so the app ends with the home screen shown.
			home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(home);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
