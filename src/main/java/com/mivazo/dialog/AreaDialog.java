/*
 * Full-screen province, city and county picker made of three wheels over AddressData's parallel
 * arrays, where CITIES[p] and COUNTIES[p][c] belong to PROVINCES[p]. Turning a wheel refills the
 * wheels below it from the chosen indexes, resets them to their first entry and rebuilds the
 * cached selection text. Callers attach the confirm action with setOkclick and read the choice
 * with getArea; tapping the background or cancel hides the dialog.
 */
package com.mivazo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.widget.WDialog;
import com.zaltalia.system.SystemParams;
import com.mivazo.adapter.ProAdapter;
import com.mivazo.common.AddressData;
import com.mivazo.heicar.R;
import com.mivazo.listener.ItemClickListener;
import com.mivazo.listener.OnWheelChangedListener;
import com.mivazo.listener.TextClickListener;
import com.mivazo.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AreaDialog extends WDialog {

	@XML(id = R.id.main_ly)
	private RelativeLayout ly_main;
	@XML(id = R.id.ok_xt)
	private TextView xt_ok;
	@XML(id = R.id.cancel_xt)
	private TextView xt_cancel;
	@XML(id = R.id.pro_wheel_v)
	private WheelView v_pro_wheel;
	@XML(id = R.id.city_wheel_v)
	private WheelView v_city_wheel;
	@XML(id = R.id.area_wheel_v)
	private WheelView v_area_wheel;
	
	private List<String> proList = new ArrayList<String>();
	private List<String> citylist = new ArrayList<String>();
	private List<String> countryList = new ArrayList<String>();
	/**
	 * Cached "province | city | county" text for the current selection, refreshed after every
	 * wheel change and returned by getArea.
	 */
	private String cityTxt;
	/**
	 * Province index from the last province change; the city listener uses it to choose the
	 * COUNTIES row, and 0 matches the initial selection.
	 */
	private int pro_flag = 0;

	public AreaDialog(Context context) {
		super(context, R.layout.dialog_area);
		this.context = context;
		// A JSONException from init is only printed, so the dialog is still constructed.
		try {
			init();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void init() throws JSONException {

		// Sizing the root to the whole screen makes any tap outside the wheels land on ly_main,
		// whose listener hides the dialog.
		ly_main.getLayoutParams().width = SystemParams.SCREEN_WIDTH;
		ly_main.getLayoutParams().height = SystemParams.SCREEN_HEIGHT;

		
		for (int i = 0; i < AddressData.PROVINCES.length; i++) {
			proList.add(AddressData.PROVINCES[i]);
		}
		v_pro_wheel.setAdapter(new ProAdapter(proList));
		v_pro_wheel.setCyclic(false);
		v_pro_wheel.setCurrentItem(0);
		v_pro_wheel.TEXT_SIZE = SystemParams.SCREEN_WIDTH / 20;
		
		// The initial city and county lists come from province 0 and its city 0, matching each
		// wheel's starting item 0.
		for (int i = 0; i < AddressData.CITIES[0].length; i++) {
			citylist.add(AddressData.CITIES[0][i]);
		}
		v_city_wheel.setAdapter(new ProAdapter(citylist));
		v_city_wheel.setCyclic(false);
		v_city_wheel.setCurrentItem(0);
		v_city_wheel.TEXT_SIZE = SystemParams.SCREEN_WIDTH / 20;
		
		for (int i = 0; i < AddressData.COUNTIES[0][0].length; i++) {
			countryList.add(AddressData.COUNTIES[0][0][i]);
		}
		v_area_wheel.setAdapter(new ProAdapter(countryList));
		v_area_wheel.setCyclic(false);
		v_area_wheel.setCurrentItem(0);
		v_area_wheel.TEXT_SIZE = SystemParams.SCREEN_WIDTH / 20;
		
		// Set here so that getArea returns the default selection even if no wheel is moved.
		cityTxt = getChoceArea();
		
		v_pro_wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				// Both lower lists are emptied and refilled, and each wheel gets a new adapter
				// over them.
				citylist.clear();
				countryList.clear();
				
				for (int i = 0; i < AddressData.CITIES[newValue].length; i++) {
					citylist.add(AddressData.CITIES[newValue][i]);
				}
				v_city_wheel.setAdapter(new ProAdapter(citylist));
				v_city_wheel.setCurrentItem(0);
				
				// Counties come from city 0 because the city wheel was just reset to its first
				// item.
				for (int i = 0; i < AddressData.COUNTIES[newValue][0].length; i++) {
					countryList.add(AddressData.COUNTIES[newValue][0][i]);
				}
				v_area_wheel.setAdapter(new ProAdapter(countryList));
				v_area_wheel.setCurrentItem(0);
				cityTxt = getChoceArea();
				pro_flag = newValue;
			}
		});
		
		v_city_wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				countryList.clear();
				
				// The province is read from pro_flag, not from the province wheel.
				for (int i = 0; i < AddressData.COUNTIES[pro_flag][newValue].length; i++) {
					countryList.add(AddressData.COUNTIES[pro_flag][newValue][i]);
				}
				v_area_wheel.setAdapter(new ProAdapter(countryList));
				v_area_wheel.setCurrentItem(0);
				cityTxt = getChoceArea();
			}
		});
		
		v_area_wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				cityTxt = getChoceArea();
			}
		});
		
		ly_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hide();
			}
		});
		// This click handler does nothing; cancel is handled by the touch listener below, which is
		// given hide() and two colour values.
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
	 * Reads the three current wheel indexes on each call, so (0,0,0) gives PROVINCES[0] + " | " +
	 * CITIES[0][0] + " | " + COUNTIES[0][0][0].
	 */
	private String getChoceArea() {
		return new StringBuilder().append(AddressData.PROVINCES[v_pro_wheel.getCurrentItem()])
				.append(" | ")
				.append(AddressData.CITIES[v_pro_wheel.getCurrentItem()][v_city_wheel.getCurrentItem()])
				.append(" | ")
				.append(AddressData.COUNTIES[v_pro_wheel.getCurrentItem()][v_city_wheel.getCurrentItem()][v_area_wheel.getCurrentItem()])
				.toString();
	}
	/**
	 * 设置确定点击
	 * @param click
	 */
	public void setOkclick(ItemClickListener click){
		// As with cancel, the click handler is empty and the caller's action runs through
		// TextClickListener.
		xt_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
			}
		});
		xt_ok.setOnTouchListener(new TextClickListener(click, 0xFF373737, 0xFF66B303));
	}
	
	/**
	 * 获取用户选择的地址
	 * @return
	 */
	public String getArea(){
		// Returns the cached text rather than reading the wheels again.
		return cityTxt;
	}
}
