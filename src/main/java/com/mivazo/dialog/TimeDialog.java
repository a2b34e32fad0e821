/*
 * A four-option dialog built from its layout, where a tap on the background, or on options 2 to 4
 * until setAlipayClick is called, hides it. setAlipayClick gives all four options one caller
 * listener and tags them 1 to 4 so that listener can tell them apart. The getters return each
 * option's trimmed text.
 */
package com.mivazo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.widget.WDialog;
import com.mivazo.heicar.R;

public class TimeDialog extends WDialog {

	@XML(id = R.id.main_ly)
	private RelativeLayout ly_main;

	@XML(id = R.id.tv_time1)
	private TextView _tv_time1;

	@XML(id = R.id.tv_time2)
	private TextView _tv_time2;

	@XML(id = R.id.tv_time3)
	private TextView _tv_time3;

	@XML(id = R.id.tv_time4)
	private TextView _tv_time4;

	public TimeDialog(Context context) {
		super(context, R.layout.dialog_group_list);
		// The annotated fields are used right after super returns, so the base constructor must
		// have bound them by then.
		_tv_time2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});
		_tv_time3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});
		_tv_time4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hide();
			}
		});
		ly_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hide();
			}
		});
	}

	/**
	 * Replaces the hide listeners on options 2 to 4, so after this call they hide the dialog only
	 * if the given listener does. The background still hides it.
	 */
	public void setAlipayClick(View.OnClickListener click) {
		_tv_time1.setOnClickListener(click);
		_tv_time2.setOnClickListener(click);
		_tv_time3.setOnClickListener(click);
		_tv_time4.setOnClickListener(click);
		_tv_time1.setTag(1);
		_tv_time2.setTag(2);
		_tv_time3.setTag(3);
		_tv_time4.setTag(4);
	}

	public String getAlipay() {
		return _tv_time1.getText().toString().trim();
	}

	public String getYL() {
		return _tv_time2.getText().toString().trim();
	}

	public String getBalance() {
		return _tv_time3.getText().toString().trim();
	}

	public String getTime4() {
		return _tv_time4.getText().toString().trim();
	}

}
