/*
 * One settings row: a Widget inflated from item_set whose child views are bound through their @XML
 * ids. Setters change its label, description, icon, visibility and line placement after
 * construction. Distances given to setLineMarginLeft and setLineTop are multiplied by
 * SystemParams.DENSITY to get pixels.
 */
package com.mivazo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.widget.Widget;
import com.zaltalia.system.SystemParams;
import com.mivazo.common.PbUtil;
import com.mivazo.heicar.R;

/***
 * 
 * 设置的adapter
 * 
 */
public class SetAdapter extends Widget {

	@XML(id = R.id.v)
	private View v;

	@XML(id = R.id.name_xt)
	private TextView xt_name;
	
	@XML(id = R.id.headImage_iv)
	private ImageView iv_headImage;

	@XML(id = R.id.tv_des)
	private TextView _tv_desc;

	@XML(id = R.id.v_bottom)
	private View _v_bottom;

	@XML(id = R.id.ly_main)
	private LinearLayout _ly_main;
	
	@XML(id = R.id.line1)
	private View line1;

	public SetAdapter(Context context) {
		super(context, R.layout.item_set, true);				
	}

	// 设置名字
	public void setName(String name) {
		xt_name.setText(name);
	}

	// 设置描述
	public void setDesc(String name) {
		this._tv_desc.setText(name);
	}

	/*
	 * 是否获取登录状态显示
	 */
	public void isShow(boolean is_login) {
		// GONE removes the main block from layout entirely when the user is not logged in.
		if (is_login) {
			_ly_main.setVisibility(View.VISIBLE);
		} else {
			_ly_main.setVisibility(View.GONE);
		}
	}

	// 设置字号的大小
	public void setFont(int size) {
		// Sets a fixed opaque colour. The text size depends on DENSITY: below 3 it is 9 × density
		// (density 2 gives 18), otherwise 7 × density (density 3 gives 21). PbUtil.setFont then
		// applies size.
		_tv_desc.setTextColor(0xfffe4a00);
		if (SystemParams.DENSITY < 3.0f) {
			_tv_desc.setTextSize(9 * SystemParams.DENSITY);
		} else {
			_tv_desc.setTextSize(7 * SystemParams.DENSITY);
		}
		PbUtil.setFont(_tv_desc, size);
	}

	public void showV(boolean b) {
		// INVISIBLE hides v but keeps its space, unlike showLine, which uses GONE.
		if (b) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.INVISIBLE);
		}
	}

	/*
	 * 设置底线的距离
	 */
	public void setLineMarginLeft(int left) {
		// Builds new full-width params one density unit tall, replacing any from the XML. A left
		// of 15 at density 2 gives a 30-pixel margin.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				(int) (1 * SystemParams.DENSITY));
		params.leftMargin = (int) (left * SystemParams.DENSITY);
		_v_bottom.setLayoutParams(params);
	}
	/*
	 * 设置头像
	 */
	public void setHeadImage(int imageResoure){
		iv_headImage.setBackgroundResource(imageResoure);
	}
	/*
	 * 是否需要显示一条线
	 */
	public void showLine(boolean b){
		if(b){
			line1.setVisibility(View.VISIBLE);
		}else{
			line1.setVisibility(View.GONE);
		}
	}
	
	/*
	 * 设置第一条小线的顶部离边距
	 */
	public void setLineTop(int Top){
		// line1 gets new LinearLayout params aligned to the top; Top 10 at density 1.5 gives a
		// 15-pixel top margin.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int) (1 * SystemParams.DENSITY));
		params1.gravity = Gravity.TOP;
		params1.topMargin = (int) (Top * SystemParams.DENSITY);
		line1.setLayoutParams(params1);
	}
}
