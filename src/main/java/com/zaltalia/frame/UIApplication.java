/*
 * Holds, in one eagerly created instance, the parsed UI parameter maps, the adapter maps and the
 * cache database passed to its setters; each setter replaces the value stored before.
 */
package com.zaltalia.frame;

import com.zaltalia.frame.adapter.ADP;
import com.zaltalia.frame.sqlite.AutoDB;
import com.zaltalia.frame.ui.UIParams;

import java.util.Map;

/**
 * What LaunchActivity loads: the frame-ui and frame-adapter files and the cache database.
 */
public class UIApplication {
	private static final UIApplication instance = new UIApplication();
	private Map<String, UIParams> uis;
	private Map<String, ADP> adps;
	private AutoDB db;

	public static UIApplication getInstance() {
		return instance;
	}

	public void setUI(Map<String, UIParams> uis) {
		this.uis = uis;
	}

	public void setADP(Map<String, ADP> adps) {
		this.adps = adps;
	}

	public void setDB(AutoDB db) {
		this.db = db;
	}
}
