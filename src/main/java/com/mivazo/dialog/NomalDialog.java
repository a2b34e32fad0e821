/*
 * Confirm dialog with a title, a message and ok and cancel buttons whose click listeners come from
 * the caller; tapping the root layout outside the content hides it, while neither button hides it
 * in this class.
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

public class NomalDialog extends WDialog{
	
	@XML(id = R.id.title_xt)
	private TextView xt_title;
	@XML(id = R.id.content_xt)
	private TextView xt_content;
	@XML(id = R.id.cancle_bt)
	private Button bt_cancle;
	@XML(id = R.id.ok_bt)
	private Button bt_ok;
	@XML(id = R.id.main_ly)
	private RelativeLayout ly_main;
	@XML(id = R.id.content_ly)
	private RelativeLayout ly_content;

	public NomalDialog(Context context) {
		super(context, R.layout.dialog_namal);
		ly_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
		
		// The content panel's own empty click handler consumes taps inside it, so they don't reach
		// ly_main and close the dialog.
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

	public void setNoBtClick(View.OnClickListener click){
		bt_cancle.setOnClickListener(click);
	}
}
