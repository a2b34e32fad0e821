/*
 * Pages the given ImageViews through FirstAdapter, one image per page; the context is not kept.
 */
package com.mivazo.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The banner pictures of a ViewPager.
 */
public class AdPagerAdapter extends FirstAdapter {

	public AdPagerAdapter(Context context, ArrayList<ImageView> images) {
		super(images);
	}
}
