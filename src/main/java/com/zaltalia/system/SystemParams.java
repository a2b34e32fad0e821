/*
 * Keeps screen density, screen size, package name and version name in static fields that init
 * fills from an Activity. Before init runs, readers get the defaults below.
 */
package com.zaltalia.system;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * Screen and package facts, filled by init from the first screen.
 */
public class SystemParams {
	/**
	 * These hold until init is called; a zero width or height means init has not run yet.
	 */
	public static float DENSITY = 1.0f;
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	public static String PACKAGE_NAME = "";
	public static String VERSION = "";

	public static void init(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		DENSITY = dm.density;
		SCREEN_WIDTH = dm.widthPixels;
		SCREEN_HEIGHT = dm.heightPixels;
		PACKAGE_NAME = activity.getPackageName();
		try {
			// If the lookup fails, VERSION keeps its last value, "" before any successful init.
			VERSION = activity.getPackageManager().getPackageInfo(PACKAGE_NAME, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
