/*
 * Notice dialog with a title, a message and one ok button whose listener the caller supplies;
 * tapping outside the content panel or pressing back hides it.
 */
package com.mivazo.dialog;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.widget.WDialog;
import com.mivazo.heicar.R;

public class NoticeDialog extends WDialog{
	
	@XML(id = R.id.title_xt)
	private TextView xt_title;
	@XML(id = R.id.content_xt)
	private TextView xt_content;
	@XML(id = R.id.ok_bt)
	private Button bt_ok;
	@XML(id = R.id.ly_main)
	private RelativeLayout ly_main;
	@XML(id = R.id.content_ly)
	private RelativeLayout ly_content;

	public NoticeDialog(Context context) {
		super(context, R.layout.dialog_notice);
		
		ly_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
		
		// This empty handler keeps taps inside the content panel from reaching ly_main, which
		// would hide the dialog.
		ly_content.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
	}
	public void setTitle(String title){
		xt_title.setText(title);
	}
	public void setContent(String content){
		xt_content.setText(content);
	}
	
	public void setOkBtClick(View.OnClickListener click){
		bt_ok.setOnClickListener(click);  
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back-press event hides the dialog and consumes the key; repeats from a
		// held key, and all other keys, go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			hide();
			flag = true;
		}else{
			flag = super.onKeyDown(keyCode,event);
		}
		return flag;
	}
}
