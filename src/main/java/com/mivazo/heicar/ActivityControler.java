/*
 * Keeps every activity passed to addActivity in a static list, in the order added; a repeated
 * activity is kept twice.
 */
package com.mivazo.heicar;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * The screens opened so far.
 */
public class ActivityControler {
	private static final List<Activity> activities = new LinkedList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}
}
