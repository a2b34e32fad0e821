/*
 * List row view for one car: the constructor inflates good_item through Widget, then sets the
 * price font and a fixed brand label width, and callers fill each field through its setter. Prices
 * show as "￥" plus PbUtil.getFen of the value. The badge, the row click and the row tag are set
 * separately, so a list can share one listener across rows.
 */
package com.mivazo.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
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

public class GoodItem extends Widget {
	public GoodItem(Context context, AttributeSet attrs) {
		// The @XML fields are used right after this call, so they are bound during super; giving
		// any of them an initializer would overwrite the bound view once super returns.
		super(context, R.layout.good_item);
		// 设置字体

		PbUtil.setFont(_tv_car_price, 2);
		// 110 dp in pixels: at DENSITY 2.0 the brand label is 220 px wide.
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams((int) (SystemParams.DENSITY * 110.0F),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		_car_brand.setLayoutParams(lParams);

	}

	@XML(id = R.id.car_name)
	private TextView _car_name;

	public void setName(String name) {
		_car_name.setText(name);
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

	public void setPrice(double price) {

		_tv_car_price.setText("￥" + PbUtil.getFen(price));
	}

	@XML(id = R.id.iv_tuijian)
	private ImageView _iv_tuijian;

	public void setTuijieIamge(String type) {
		// "0" hides the badge but keeps its space, and "1" shows it; any other value leaves
		// visibility as it was, and null throws.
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

	public void setMainTag(String carId) {

		_ly_main.setTag(carId);
	}

}
