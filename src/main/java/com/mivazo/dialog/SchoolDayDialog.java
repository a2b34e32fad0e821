/*
 * Full-screen year picker whose wheel lists 2001 through the current year, so the wheel index and
 * the year differ by 2001 in both directions: getBirh adds it and setBirth subtracts it. The
 * caller's confirm action runs through setOkclick, and cancel or a tap on the background hides the
 * dialog.
 */
package com.mivazo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.widget.WDialog;
import com.zaltalia.system.SystemParams;
import com.mivazo.adapter.DataAdapter;
import com.mivazo.adapter.SexAdapter;
import com.mivazo.heicar.R;
import com.mivazo.listener.ItemClickListener;
import com.mivazo.listener.TextClickListener;
import com.mivazo.widget.WheelView;

import java.util.Calendar;

public class SchoolDayDialog extends WDialog {

	@XML(id = R.id.main_ly)
	private RelativeLayout ly_main;
	@XML(id = R.id.ok_xt)
	private TextView xt_ok;
	@XML(id = R.id.cancel_xt)
	private TextView xt_cancel;
	@XML(id = R.id.year_wheel_v)
	private WheelView v_year_wheel;

	public SchoolDayDialog(Context context) {
		super(context, R.layout.dialog_school_day);
		init();
	}

	private void init() {

		ly_main.getLayoutParams().width = SystemParams.SCREEN_WIDTH;
		ly_main.getLayoutParams().height = SystemParams.SCREEN_HEIGHT;

		v_year_wheel.getLayoutParams().width = SystemParams.SCREEN_WIDTH;
		v_year_wheel.setAdapter(new SexAdapter());
		v_year_wheel.setCyclic(true);
		v_year_wheel.setCurrentItem(0);
		v_year_wheel.TEXT_SIZE = SystemParams.SCREEN_WIDTH / 20;

		Calendar calendar = Calendar.getInstance();
		// DataAdapter starts at 2001 with currentYear - 2001 + 1 entries, so in 2024 it has 24
		// entries covering 2001 to 2024.
		v_year_wheel.setAdapter(new DataAdapter(2001, calendar.get(Calendar.YEAR) - 2001 + 1));
		
		ly_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
		xt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hide();
			}
		});

		v_year_wheel.setCurrentItem(80);
	}
	/**
	 * 设置确定点击
	 * @param click
	 */
	public void setOkclick(ItemClickListener click){
		xt_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		xt_ok.setOnTouchListener(new TextClickListener(click, 0xFF373737, 0xFF66B303));
	}
	/**
	 * 获取选择的年份
	 * @return
	 */
	public String getBirh() {
		// Index 14 gives "2015".
		String birth = (v_year_wheel.getCurrentItem()+2001) + "";
		return birth;
	}
	/**
	 * 按给定日期设置选择的年份
	 * @param birth
	 */
	public void setBirth(String birth){
		// Null or empty input leaves the selection unchanged.
		if(birth != null && !birth.equals("")){
			if(birth.contains(" ")){
				// Keeps only the part before the first space, so "2015-09-01 08:00" becomes
				// "2015-09-01".
				birth = birth.split(" ")[0];
			}
			// The year is the part before the first '-', so "2015" gives index 14; a non-numeric
			// year makes parseInt throw NumberFormatException.
			String[] arr = birth.split("-");
			v_year_wheel.setCurrentItem(Integer.parseInt(arr[0])-2001);
		}
	}
}
