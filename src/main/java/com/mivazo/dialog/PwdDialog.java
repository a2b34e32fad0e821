/*
 * Single-field input dialog: the caller sets the title, hint and ok listener, then reads the
 * entered text with getPwd; cancel and taps on the root layout hide it.
 */
package com.mivazo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.widget.WDialog;
import com.mivazo.heicar.R;

public class PwdDialog extends WDialog{
	
	@XML(id = R.id.ly_main)
	private RelativeLayout _ly_main;
	@XML(id = R.id.tv_title)
	private TextView _tv_title;
	@XML(id = R.id.et_pwd)
	private EditText _et_pwd;
	@XML(id = R.id.btn_cancle)
	private Button _btn_cancle;
	@XML(id = R.id.btn_ok)
	private Button _btn_ok;
	
	public PwdDialog(Context context) {
		super(context, R.layout.dialog_edit);
		_ly_main.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
		
		_btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				hide();
			}
		});
	}
	
	public void setTitle(String title){
		_tv_title.setText(title);
	}
	public void setHint(String hint){
		_et_pwd.setHint(hint);
	}
	
	public String getPwd(){
		// The text is trimmed, so input made only of spaces comes back as an empty string.
		return _et_pwd.getText().toString().trim();
	}
	
	public void setOkClick(View.OnClickListener click){  
		// The ok listener belongs wholly to the caller; this class doesn't hide the dialog on ok.
		_btn_ok.setOnClickListener(click);
	}
	
}
