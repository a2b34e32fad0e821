/*
 * On each resume, parses every XML asset under frame-ui and frame-adapter with SAX into maps keyed
 * by file name. It stores those maps and a cache database named after the package on
 * UIApplication, then runs the bind steps. Its onCreate skips BindActivity's binding and leaves it
 * to onResume.
 */
package com.zaltalia.frame;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Window;

import com.zaltalia.frame.adapter.ADP;
import com.zaltalia.frame.adapter.AdapterHandler;
import com.zaltalia.frame.sqlite.AutoDB;
import com.zaltalia.frame.ui.UIHandler;
import com.zaltalia.frame.ui.UIParams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class LaunchActivity extends BindActivity {

	private SAXParserFactory factory;
	private SAXParser parser;
	private final String ui_path = "frame-ui";
	private final String adapter_path = "frame-adapter";

	@Override
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		// super.onCreate(Bundle) resolves to the lifecycle method, not BindActivity's two-argument
		// one, so the window setup is repeated here.
		super.onCreate(savedInstanceState);
		initSystem();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 禁止横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(layoutResID);
	}

	@Override
	protected void onResume() {
		super.onResume();
		initSAX();
		if (exits(ui_path)) {
			Map<String, UIParams> uis = new Hashtable<String, UIParams>();
			UIHandler handler = new UIHandler();
			try {
				String[] paths = getAssets().list(ui_path);
				for (String p : paths) {
					try (InputStream in = getAssets().open(ui_path + "/" + p)) {
						parser.parse(in, handler);
					}
					// Drops the last four characters, the extension, so "main.xml" is stored as
					// "main". A parse error or a short name stops the loop, and the files read so
					// far are still stored.
					uis.put(p.substring(0, p.length() - 4), handler.getUI());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			UIApplication.getInstance().setUI(uis);
		}

		if (exits(adapter_path)) {
			Map<String, ADP> adps = new Hashtable<String, ADP>();
			AdapterHandler handler = new AdapterHandler();
			try {
				String[] paths = getAssets().list(adapter_path);
				for (String p : paths) {
					try (InputStream in = getAssets().open(adapter_path + "/" + p)) {
						parser.parse(in, handler);
					}
					adps.put(p.substring(0, p.length() - 4), handler.getADP());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			UIApplication.getInstance().setADP(adps);
		}
		
		// Dots in the package name become underscores, so "a.b.c" gives "a_b_c_cache.db"; the
		// regex needs "\\." because a bare dot matches any character.
		AutoDB db = new AutoDB(
				this,
				getPackageName().replaceAll("\\.", "_") + "_cache.db");
		UIApplication.getInstance().setDB(db);
		onBindView();
		onBindData();
		onBindListener();
	}

	@Override
	public void onBindData() {
	}

	@Override
	public void onBindListener() {
	}


	private void initSAX() {
		factory = SAXParserFactory.newInstance();
		try {
			parser = factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}

	}

	/**
	 * mkdirs also creates any missing parent directories.
	 */
	protected void createDir(String path) {
		File f = new File(path);
		if (!f.exists())
			f.mkdirs();
	}

	/**
	 * A missing asset directory lists as empty, so both absence and an IOException give false.
	 */
	private boolean exits(String p) {
		try {
			String[] paths = getAssets().list(p);
			if (paths.length > 0)
				return true;
		} catch (IOException e) {
		}
		return false;
	}

}
