/*
 * Shows a two-page introduction pager and opens MainActivity when the user taps the enter image on
 * the second page or keeps dragging past it. _iv_enter is found in onBindData and used in
 * onBindListener, so the listeners depend on data binding having run first. The state field counts
 * scroll callbacks on the last page to detect the extra drag.
 */
package com.mivazo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.zaltalia.frame.tag.XML;
import com.mivazo.adapter.FirstAdapter;
import com.mivazo.dialog.NoticeDialog;
import com.mivazo.heicar.ActivityControler;
import com.mivazo.heicar.BaseActivity;
import com.mivazo.heicar.R;

import java.util.ArrayList;
import java.util.List;

public class GuidAcyivity extends BaseActivity {

	@XML(id = R.id.content_vp)
	private ViewPager _content_vp;
	private ImageView _iv_enter;
	private NoticeDialog noticeDialog;
	/**
	 * -1 while away from the last page, 0 after the first scroll callback on it, and 1 once
	 * MainActivity has been started, so it is never started twice.
	 */
	private int state = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityControler.addActivity(this);
		super.onCreate(savedInstanceState, R.layout.activity_guid);
	}

	@SuppressLint("InflateParams")
	@Override
	public void onBindData() {
		List<View> list = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		list.add(inflater.inflate(R.layout.one_paper, null));
		list.add(inflater.inflate(R.layout.two_pager, null));
		_content_vp.setAdapter(new FirstAdapter(list));
		_content_vp.setCurrentItem(0);
		_iv_enter = (ImageView) list.get(1).findViewById(R.id.iv_enter);
		super.onBindData();
	}

	@Override
	public void onBindListener() {
		_iv_enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context(), MainActivity.class);
				startActivity(intent);
				finish();

			}
		});

		_content_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

			}

			// Scrolling further on the last page opens the main screen
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// position is the leftmost visible page, so with two pages it equals 1 only on the
				// last one. Landing there moves state from -1 to 0, and a further drag moves it to
				// 1 and leaves.
				if (position != 1) {
					state = -1;
				} else {
					if (state == -1) {
						state = 0;
					} else if (state == 0) {
						state = 1;
						Intent intent = new Intent(context(), MainActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int scrollState) {
			}
		});

		super.onBindListener();
	}

}
