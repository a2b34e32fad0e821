/*
 * Full-screen two-entry wheel for choosing sex: getSex maps index 0 to 男 and any other index to 女,
 * and setSex maps code 0 to index 1 and any other code to index 0. The caller's confirm action is
 * attached through setOkclick, and cancel or a tap on the background hides the dialog.
 */
package com.mivazo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.widget.WDialog;
import com.zaltalia.system.SystemParams;
import com.mivazo.adapter.SexAdapter;
import com.mivazo.heicar.R;
import com.mivazo.listener.ItemClickListener;
import com.mivazo.listener.TextClickListener;
import com.mivazo.widget.WheelView;

public class SexDialog extends WDialog {

	@XML(id = R.id.main_ly)
	private RelativeLayout ly_main;
	@XML(id = R.id.ok_xt)
	private TextView xt_ok;
	@XML(id = R.id.cancel_xt)
	private TextView xt_cancel;
	@XML(id = R.id.sex_wheel_v)
	private WheelView v_sex_wheel;

	public SexDialog(Context context) {
		super(context, R.layout.dialog_sex);
		v_sex_wheel.setAdapter(new SexAdapter());
		v_sex_wheel.setCyclic(false);
		v_sex_wheel.setCurrentItem(0);
		v_sex_wheel.TEXT_SIZE = SystemParams.SCREEN_WIDTH / 20;
		// The root is stretched to the screen so that taps around the wheel hit ly_main and hide
		// the dialog.
		ly_main.getLayoutParams().width = SystemParams.SCREEN_WIDTH;
		ly_main.getLayoutParams().height = SystemParams.SCREEN_HEIGHT;
		
		ly_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
		// Empty click handler; cancel works through the touch listener below, which wraps hide().
		xt_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});
		xt_cancel.setOnTouchListener(new TextClickListener(new ItemClickListener() {

			@Override
			public void click(View v) {
				hide();
			}
		}, 0xFF373737, 0xFF66B303));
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
	 * 获取性别
	 * @return
	 */
	public String getSex() {
		return v_sex_wheel.getCurrentItem() == 0 ? "男" : "女";
	}
	/**
	 * 设置性别
	 * @param sex 0:女 其他：男
	 */
	public void setSex(int sex){
		// Code 0 selects index 1, which getSex reads back as 女, so setSex(0) followed by getSex()
		// gives 女; any other code selects 男.
		if(sex == 0){
			v_sex_wheel.setCurrentItem(1);
		}else{
			v_sex_wheel.setCurrentItem(0);
		}
			
	}
}
