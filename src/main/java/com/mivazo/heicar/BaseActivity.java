/*
 * Gives the app's screens a context accessor that returns the activity itself, and empty defaults
 * for the two binding hooks.
 */
package com.mivazo.heicar;

import android.content.Context;

import com.zaltalia.frame.BindActivity;

/**
 * Base of the app's screens.
 */
public abstract class BaseActivity extends BindActivity {

	public Context context() {
		return this;
	}

	@Override
	public void onBindData() {
	}

	@Override
	public void onBindListener() {
	}
}
