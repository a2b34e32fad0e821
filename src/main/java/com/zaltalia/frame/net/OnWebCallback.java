/*
 * Receives a request's outcome: onException when no JSON answer came, onCallback otherwise.
 */
package com.zaltalia.frame.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a WebRequest, delivered on the main thread.
 */
public interface OnWebCallback {
	void onException();

	void onCallback(JSONObject obj) throws JSONException;
}
