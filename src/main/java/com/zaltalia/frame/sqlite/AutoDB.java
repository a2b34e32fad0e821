/*
 * A DBHandler whose onCreateDB does nothing, so a new file starts without tables until createTable
 * is called.
 */
package com.zaltalia.frame.sqlite;

import android.content.Context;

/**
 * A database with no tables of its own, opened by LaunchActivity as the frame's cache.
 */
public class AutoDB extends DBHandler {

	public AutoDB(Context context, String dbName) {
		super(context, dbName);
	}

	@Override
	protected void onCreateDB() {
	}
}
