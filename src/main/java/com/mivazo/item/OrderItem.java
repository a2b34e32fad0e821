/*
 * Order list row: like the car row it inflates a layout through Widget and shows car fields, and
 * it also shows an order number and a status. setType picks which action panel appears for the
 * status. setMainTag copies the order number onto the row and buttons, so one shared listener per
 * button type can tell rows apart. The pay tag also packs the price and model text, so setPrice
 * and setCarModle must run before setMainTag.
 */
package com.mivazo.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.ui.UIImage;
import com.zaltalia.frame.widget.Widget;
import com.zaltalia.system.SystemParams;
import com.mivazo.common.PbUtil;
import com.mivazo.heicar.Const;
import com.mivazo.heicar.R;

public class OrderItem extends Widget {

	public OrderItem(Context context, AttributeSet attrs) {
		// As in the car row, bound views are ready once super returns; here the status text is
		// also widened.
		super(context, R.layout.order_item);
		// 设置字体
		PbUtil.setFont(_tv_car_price, 2);
		PbUtil.makeFontWide(_tv_order_type);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int) (SystemParams.DENSITY * 110.0F),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		_car_brand.setLayoutParams(lParams);

    }

	@XML(id = R.id.tv_orderNum)
	private TextView _tv_orderNum;

	@XML(id = R.id.car_name)
	private TextView _car_name;
	
	@XML(id = R.id.tv_order_type)
	private TextView _tv_order_type;
	
	public void setType(String type){
		_tv_order_type.setText(type);
		// The literal status strings choose the panel: "待付款" shows ly_daifukuan, "已完成" shows
		// btn_confirm_delete and btn_back2, "进行中" shows ly_yipeisong. Panels are only made visible
		// here, never hidden, and other strings show none.
		if(type.equals("待付款")){
			_ly_daifukuan.setVisibility(View.VISIBLE);
		}else if(type.equals("已完成")){
			_btn_confirm_delete.setVisibility(View.VISIBLE);
			_btn_confirm_delete.setVisibility(View.VISIBLE);
			_btn_back2.setVisibility(View.VISIBLE);
			
			
		}else if(type.equals("进行中")){
			_ly_yipeisong .setVisibility(View.VISIBLE);
		}
	}
	
	public void setOrderNum(String orderNum ){
		_tv_orderNum.setText(orderNum);
	 
	}
	
	public void setNameAndColor(String name ,String color ){
		// Does nothing when either part is empty; a null name passes this check and then throws at
		// length(). Names over 8 chars keep the first 8 plus "...": "ABCDEFGHIJ" with "red" gives
		// "ABCDEFGH...(red)".
		if(!"".equals(name)&&!"".equals(color)){
			
			
			
			if (name.length() > 8) {

				name = name.substring(0, 8);
				name += "...";
			}
			
			_car_name.setText(name+"("+color+")");
		}
	 
	}
	

	@XML(id = R.id.car_im)
	private ImageView _car_im;

	
	
	
	

	public void setImage(String url) {
		UIImage.setNetImage(context, _car_im, url, Const.PATH_IMG, R.drawable.pic_list, handler);
	}

	@XML(id = R.id.car_brand)
	private TextView _car_brand;

	public void setBrand(String brand) {
		_car_brand.setText("品牌:" + brand);
	}

	@XML(id = R.id.tv_car_modle)
	private TextView _tv_car_modle;

	public void setCarModle(String modle) {
		_tv_car_modle.setText("型号类型:" + modle);
	}

	@XML(id = R.id.tv_year_price)
	private TextView _tv_year_price;

	public void setYearPrice(double yearPrice) {
		_tv_year_price.setText("￥" + PbUtil.getFen(yearPrice));
	}

	@XML(id = R.id.tv_market_price)
	private TextView _tv_market_price;

	public void setMarketPrice(double marketPrice) {
		_tv_market_price.setText("￥" + PbUtil.getFen(marketPrice));
	}

	@XML(id = R.id.tv_car_price)
	private TextView _tv_car_price;
	/**
	 * Last price from setPrice, read only by setMainTag for the pay tag; it stays 0.0 if setPrice
	 * never ran.
	 */
	private double money;

	public void setPrice(double price) {
		money = price;
		_tv_car_price.setText("￥" + PbUtil.getFen(price));
	}

	@XML(id = R.id.view_line111)
	private View _v_line111;

	public void setLineTop(int top) {
		// A 1 dp tall, full-width line pushed down by top dp: top 10 at DENSITY 3.0 gives a 30 px
		// margin. A failure in setLayoutParams is printed, and the old params remain.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (1.0f * SystemParams.DENSITY));
		lp.gravity = Gravity.TOP;
		lp.topMargin = (int) (top * SystemParams.DENSITY);
		try {
			_v_line111.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@XML(id = R.id.iv_tuijian)
	private ImageView _iv_tuijian;

	public void setTuijieIamge(String type) {
		if (type.equals("0")) {
			_iv_tuijian.setVisibility(View.INVISIBLE);

		} else if (type.equals("1")) {
			_iv_tuijian.setVisibility(View.VISIBLE);
			_iv_tuijian.setImageResource(R.drawable.icon_tuijian);
		}

	}

	@XML(id = R.id.ly_main)
	private LinearLayout _ly_main;

	public void setMainClick(View.OnClickListener click) {

		_ly_main.setOnClickListener(click);
	}

	public void setMainTag(String orderNum) {

		_ly_main.setTag(orderNum);
		_btn_delete_order.setTag(orderNum);//删除
		_btn_confirm.setTag(orderNum);
		// Comma-joined tag: after setPrice(199) and setCarModle("SUV"), "1001" gives
		// "1001,199.0,型号类型:SUV", because the model view holds the prefixed text.
		// btn_confirm_delete and btn_back2 get no tag.
		_btn_pay_order.setTag(orderNum+","+money+","+_tv_car_modle.getText().toString().trim());
	}
	
	
	@XML(id=R.id.ly_daifukuan)
	private LinearLayout _ly_daifukuan;
	
	@XML(id=R.id.btn_delete_order)
	private Button _btn_delete_order;
	
	@XML(id=R.id.btn_pay_order)
	private Button _btn_pay_order;
	
	@XML(id=R.id.btn_confirm)
	private Button _btn_confirm;
	
	@XML(id=R.id.btn_confirm_delete)
	private Button _btn_confirm_delete;
	
	@XML(id=R.id.ly_yipeisong)
	private LinearLayout _ly_yipeisong;
	
	
	@XML(id=R.id.btn_back2)
	private Button _btn_back2;
	
	
	public void setDeleteClickListener(View.OnClickListener clickListener){
		_btn_delete_order.setOnClickListener(clickListener);
		
	}
	
	public void setPayClickListener(View.OnClickListener clickListener){
		_btn_pay_order.setOnClickListener(clickListener);
		
	}
	
	
	public void setConfirmClickListener(View.OnClickListener clickListener){
		_btn_confirm.setOnClickListener(clickListener);
		
	}
	/**
	 * Wires btn_confirm_delete, the button setType shows for completed orders.
	 */
	public void setLostClickListener(View.OnClickListener clickListener){
		_btn_confirm_delete.setOnClickListener(clickListener);
		
	}
	
	public void setBackClickListener(View.OnClickListener clickListener){
		_btn_back2.setOnClickListener(clickListener);
		
	}
	
}
