/*
 * Base activity that sets up the window, then fills fields marked with XML from the layout by
 * reflection and runs the data and listener steps. Fields whose type directly extends WDialog are
 * recorded, so the back key hides a shown dialog before normal back handling.
 */
package com.zaltalia.frame;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.zaltalia.frame.tag.Adaptation;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.widget.WDialog;
import com.zaltalia.system.SystemParams;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class BindActivity extends Activity implements Bind {
	protected Handler handler = new Handler();
	private Set<Field> dialogs;

	/**
	 * Subclasses call this instead of the lifecycle onCreate. The title feature must be requested
	 * before setContentView, and views exist only after it, so binding comes last.
	 */
	protected void onCreate(Bundle savedInstanceState, int layoutResID) {
		super.onCreate(savedInstanceState);

		initSystem();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 禁止横屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(layoutResID);
		onBindView();
		onBindData();
		onBindListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBindView() {
		try {
			autoBindView(this.getClass());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Walks up the class chain and binds the declared fields of each subclass until it reaches
	 * BindActivity. A failure is rethrown with the view's text; onBindView prints it and the later
	 * fields stay unbound.
	 */
	private final void autoBindView(Class<?> view) throws Exception {
		if (view == BindActivity.class)
			return;
		Field[] fs = view.getDeclaredFields();
		for (Field f : fs) {
			XML tag = f.getAnnotation(XML.class);
			if (tag != null) {
				try {
					f.setAccessible(true);
					f.set(this, findViewById(tag.id()));
					int status = tag.adapt();
					Adaptation.execute(status, (View) f.get(this));
				} catch (Exception e) {
					throw new Exception(findViewById(tag.id()).toString());
				}
			}
			// Only types whose direct superclass is WDialog match; WDialog itself and deeper
			// subclasses do not.
			if (f.getType().getSuperclass() == WDialog.class) {
				f.setAccessible(true);
				if (dialogs == null) {
					dialogs = new HashSet<Field>();
				}
				dialogs.add(f);
			}
		}
		autoBindView(view.getSuperclass());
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
		// Returning false without calling super keeps the activity open after a dialog was hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK && !closeWDialog())
			return false;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns false after hiding the first shown dialog it finds, so one press hides at most one
	 * dialog; any reflection error counts as no dialog shown.
	 */
	private boolean closeWDialog() {
		try {
			if (dialogs != null && dialogs.size() > 0) {
				Iterator<Field> fs = dialogs.iterator();
				while (fs.hasNext()) {
					Field f = fs.next();
					WDialog d = (WDialog) f.get(this);
					if (d.isShown()) {
						d.hide();
						return false;
					}
				}
				return true;
			}
		} catch (Exception e) {
		}
		return true;
	}

	public void showToastShort(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showToastShort(int msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

}
