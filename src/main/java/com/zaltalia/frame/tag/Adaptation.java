/*
 * Holds the NONE status and an execute method that does nothing for any status or view.
 */
package com.zaltalia.frame.tag;

import android.view.View;

/**
 * Adapts a bound view to the screen. NONE, the default and the only status that the app's fields
 * use, leaves the view as laid out.
 */
public class Adaptation {
	public static final int NONE = 0;

	public static void execute(int status, View v) {
	}
}
