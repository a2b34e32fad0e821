/*
 * Gives service subclasses a context and a new WebRequest per call, so parameters and callbacks
 * never carry over.
 */
package com.zaltalia.frame.net;

import android.content.Context;

/**
 * Base of the app's service classes: each call takes a fresh request.
 */
public class WebAction {
	protected Context context;

	public WebAction(Context context) {
		this.context = context;
	}

	protected WebRequest getWebRequest() {
		return new WebRequest();
	}
}
