package com.mivazo.heicar;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

/**
 * The home key, seen through ACTION_CLOSE_SYSTEM_DIALOGS: handed to the screen as KEYCODE_HOME.
 */
public class HomeKey extends BroadcastReceiver {
	private static final String REASON = "reason";
	private static final String HOME_KEY = "homekey";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (HOME_KEY.equals(intent.getStringExtra(REASON)) && context instanceof Activity) {
			((Activity) context).onKeyDown(KeyEvent.KEYCODE_HOME,
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HOME));
		}
	}
}
