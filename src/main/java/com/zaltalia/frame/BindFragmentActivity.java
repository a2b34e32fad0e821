/*
 * Base fragment activity with the same window setup and XML field binding as BindActivity, limited
 * to fields declared on the concrete class. The back key goes to the first BindFragment among the
 * managed fragments so it can hide one dialog. The home key opens the launcher and ends the
 * process.
 */
package com.zaltalia.frame;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.zaltalia.frame.tag.Adaptation;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.system.SystemParams;

import java.lang.reflect.Field;
import java.util.List;

public abstract class BindFragmentActivity extends FragmentActivity implements
		Bind {

	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		super.onCreate(savedInstanceState);
		initSystem();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 禁止横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(layoutResID);
		// An exception in any bind step skips the remaining steps and is only printed.
		try {
			onBindView();
			onBindData();
			onBindListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBindView() throws Exception {
		Field[] fs = this.getClass().getDeclaredFields();
		for (Field f : fs) {
			XML tag = f.getAnnotation(XML.class);
			if (tag != null) {
				f.setAccessible(true);
				f.set(this, findViewById(tag.id()));
				int status = tag.adapt();
				Adaptation.execute(status, (View) f.get(this));
			}
		}
	}

	protected void initSystem() {
		SystemParams.init(this);
	}

	@SuppressWarnings("unchecked")
	protected <A> A getApplication(Class<A> cls) {
		return (A) this.getApplication();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rtn = false;
		// A false result from the fragment means a dialog was just hidden, so the press goes no
		// further.
		if (keyCode == KeyEvent.KEYCODE_BACK && !closeWDialog())
			return false;
		else if (keyCode == KeyEvent.KEYCODE_HOME) {
			Log.e("aaaaaaaaaaa","ddddd");
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			// The process is killed only after startActivity, so the home screen launch is
			// requested before this app ends.
			android.os.Process.killProcess(android.os.Process.myPid());
			rtn = true;
		}else
			rtn = super.onKeyDown(keyCode, event);
		return rtn;
	}

	/**
	 * Only the first BindFragment in the list is asked. Any error, such as a null list, returns
	 * true so the back key proceeds normally.
	 */
	public boolean closeWDialog() {
		try {
			FragmentManager fragMgr = this.getSupportFragmentManager();
			List<Fragment> list = fragMgr.getFragments();
			for (Fragment f : list) {
				if (f instanceof BindFragment) {
					return ((BindFragment) f).closeWDialog();
				}
			}
		} catch (Exception e) {
		}
		return true;
	}
}
