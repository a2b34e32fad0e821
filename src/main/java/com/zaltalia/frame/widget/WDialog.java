/*
 * Shows a dialog inside a screen's own view tree rather than in a window. The constructor inflates
 * the layout into a FrameLayout wrapper, hides it and binds the subclass's @XML fields. addTo
 * attaches the wrapper to a parent, and show and hide then toggle its visibility.
 */
package com.zaltalia.frame.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A dialog drawn inside the screen's layout: addTo puts it over its parent, hidden until show.
 */
public class WDialog {
	protected Context context;
	private final View view;

	public WDialog(Context context, int layoutRes) {
		this.context = context;
		// The wrapper is the only view that is added, shown and hidden; the inflated layout sits
		// inside it.
		view = new FrameLayout(context);
		LayoutInflater.from(context).inflate(layoutRes, (ViewGroup) view, true);
		view.setVisibility(View.GONE);
		// WDialog.class is the stop class, so only fields declared in subclasses are bound, and
		// ids are looked up under the wrapper.
		Widget.bind(this, WDialog.class, view);
	}

	public void setLayoutParams(ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
	}

	/**
	 * Covers the whole parent unless setLayoutParams was called first.
	 */
	public void addTo(ViewGroup parent) {
		// Null means setLayoutParams was never called, so MATCH_PARENT on both sides is used.
		if (view.getLayoutParams() == null) {
			parent.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		} else {
			parent.addView(view);
		}
	}

	public void show() {
		// The wrapper is GONE until here, so before show it takes no room in the parent.
		view.setVisibility(View.VISIBLE);
	}

	public void hide() {
		view.setVisibility(View.GONE);
	}

	public boolean isShown() {
		// Only VISIBLE counts; INVISIBLE would also report false.
		return view.getVisibility() == View.VISIBLE;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
