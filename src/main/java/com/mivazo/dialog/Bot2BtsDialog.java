/*
 * Dialog with two buttons and a line of text: tapping the root layout hides it, and callers set
 * each button's label, background resource and click listener and can show or hide the text.
 */
package com.mivazo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.widget.WDialog;
import com.mivazo.heicar.R;

public class Bot2BtsDialog extends WDialog{
	
	@XML(id = R.id.main_ly)
	private RelativeLayout ly_main;
	@XML(id = R.id.bt1)
	private Button bt1;
	@XML(id = R.id.bt2)
	private Button bt2;
	@XML(id = R.id.xt)
	private TextView xt;
	
	public Bot2BtsDialog(Context context) {
		super(context, R.layout.dialog_bot_2bts);
		ly_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
	}
	
	/**
	 * 设置按钮1属性
	 * @param res
	 * @param text
	 */
	public void setBt1(int res,String text){
		bt1.setText(text);
		// res is a resource id that is applied as the button background.
		bt1.setBackgroundResource(res);
	}
	
	/**
	 * 设置按钮2属性
	 * @param res
	 * @param text
	 */
	public void setBt2(int res,String text){
		bt2.setText(text);
		bt2.setBackgroundResource(res);
	}
	/**
	 * 设置文字
	 * @param text
	 */
	public void setText(String text){
		xt.setText(text);
	}
	
	/**
	 * 获取按钮1的value
	 * @return
	 */
	public String getPhone(){
		// Returns button 1's label, as last set by setBt1, with surrounding spaces trimmed.
		return bt1.getText().toString().trim();
	}
	/**
	 * 设置按钮1点击事件
	 * @param click
	 */
	public void setBt1Click(View.OnClickListener click){
		bt1.setOnClickListener(click);
	}
	/**
	 * 设置按钮2点击事件
	 * @param click
	 */
	public void setBt2Click(View.OnClickListener click){
		bt2.setOnClickListener(click);
	}
	
	/**
	 * 设置文字显示情况
	 * @param visibility
	 */
	public void setTextVisibility(int visibility){
		// visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
		xt.setVisibility(visibility);
	}
}
