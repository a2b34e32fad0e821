/*
 * Forwards each broadcast to a one-argument hook without the Context and prints any JSONException
 * it throws; other exceptions still propagate.
 */
package com.zaltalia.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

public abstract class BindReceiver extends BroadcastReceiver {
	public abstract void onReceive(Intent intent) throws JSONException;

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			onReceive(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
