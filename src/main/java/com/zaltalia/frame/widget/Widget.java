/*
 * Builds a vertical LinearLayout from a layout resource and fills the subclass's @XML fields with
 * views found by id. The constructor inflates first, then binds, then calls onBindData, so
 * subclass code can already use the bound views. The static bind walks the class chain and is also
 * used by WDialog with its own root and stop class.
 */
package com.zaltalia.frame.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.zaltalia.frame.tag.Adaptation;
import com.zaltalia.frame.tag.XML;

import java.lang.reflect.Field;

/**
 * A view made from a layout. Its @XML fields are bound inside the constructor, so a subclass can
 * use them right after super.
 */
public class Widget extends LinearLayout {
	protected Context context;
	/**
	 * A Handler with no looper argument uses the looper of the constructing thread, normally the
	 * main thread.
	 */
	protected Handler handler = new Handler();

	public Widget(Context context, int layoutRes) {
		this(context, layoutRes, false);
	}

	/**
	 * listRow: the widget is a row of a ListView and takes that list's layout params.
	 */
	public Widget(Context context, int layoutRes, boolean listRow) {
		super(context);
		this.context = context;
		setOrientation(VERTICAL);
		// Attaching with true puts the layout's views under this LinearLayout, so findViewById on
		// this finds them.
		LayoutInflater.from(context).inflate(layoutRes, this, true);
		if (listRow) {
			// ListView expects its rows to carry AbsListView.LayoutParams, so a row gets them
			// here.
			setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Binding must come after inflating, or findViewById would find nothing.
		bind(this, Widget.class, this);
		// This runs inside the super constructor, before the subclass's field initializers; an
		// @XML field declared with an initializer such as "= null" would be reset after binding.
		onBindData();
	}

	public void onBindData() {
	}

	/**
	 * Sets every @XML field declared from target's class up to (not including) top to the view
	 * with its id under root.
	 */
	public static void bind(Object target, Class<?> top, View root) {
		// For C extends B extends Widget, the fields of C and B are bound. The null test ends the
		// walk if top is not an ancestor of target.
		for (Class<?> c = target.getClass(); c != top && c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				XML tag = f.getAnnotation(XML.class);
				if (tag == null)
					continue;
				try {
					f.setAccessible(true);
					// Looks only under root, so ids outside that tree are not found.
					View v = root.findViewById(tag.id());
					f.set(target, v);
					Adaptation.execute(tag.adapt(), v);
				} catch (IllegalAccessException e) {
					// setAccessible was called just before, so this is reported as a state error
					// rather than passed to the caller as a checked exception.
					throw new IllegalStateException(e);
				}
			}
		}
	}
}
