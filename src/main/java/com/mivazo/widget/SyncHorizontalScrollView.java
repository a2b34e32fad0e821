/*
 * A plain HorizontalScrollView that adds nothing but the constructor used when it is inflated from
 * a layout.
 */
package com.mivazo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The order tabs' strip.
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
