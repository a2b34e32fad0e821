/*
 * Pairs a message code with a typed object: the send methods store the object and post an empty
 * message, and handling passes both to the abstract method.
 */
package com.zaltalia.frame;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;

public abstract class BHandler<T> extends Handler {
	/**
	 * One slot is shared by all sends, so a handled message reads whatever object was stored last.
	 */
	private T object;

	public void sendMessage(int what, T obj) {
		object = obj;
		sendEmptyMessage(what);
	}

	public void sendMessageDelay(int what, T obj, long time) {
		object = obj;
		sendEmptyMessageDelayed(what, time);
	}

	public abstract void handleMessage(int what, T obj) throws JSONException;

	@Override
	public void handleMessage(Message msg) {
		try {
			handleMessage(msg.what, object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
