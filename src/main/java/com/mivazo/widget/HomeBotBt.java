/*
 * One bottom-bar tab inflated from widget_home_bot: setRes stores the icon ids, and the two
 * background methods switch the row colour and the icon between the normal and selected look.
 */
package com.mivazo.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.widget.Widget;
import com.zaltalia.system.SystemParams;
import com.mivazo.heicar.R;

public class HomeBotBt extends Widget {

    public HomeBotBt(Context context) {
        super(context, R.layout.widget_home_bot);
    }
    
    @Override
    public void onBindData() {
        super.onBindData();
    }
    
    /**
     * Drawable ids stay 0 until setRes runs.
     */
    private int nomalres;
    private int selres;
    
    public void setRes(int nomal,int sel,String name){
    	nomalres=nomal;
    	selres=sel;
    }
    
    
    @XML(id = R.id.im_icon)
    private ImageView _im_icon;  
    
    @XML(id = R.id.ly_main)
    private LinearLayout ly_main;
    
    public void setBackgroundNormal(){
    	// Normal is 0xff3F4244; selected is the darker 0xff333333.
    	ly_main.setBackgroundColor(0xff3F4244);
    	_im_icon.setBackgroundResource(nomalres);
    }
    
    public void setBackgroundSelected(){
    	ly_main.setBackgroundColor(0xff333333);
    	_im_icon.setBackgroundResource(selres);
    }
    
    
    
    
    public void setonClick(View.OnClickListener click){
    	ly_main.setOnClickListener(click);
    }
    
    public void setImSizeDensity(int w,int h){
    	   // Values are dp: 24 at DENSITY 2.0 becomes 48 px; the existing layout params are edited
    	   // in place.
    	   _im_icon.getLayoutParams().width=(int)(w*SystemParams.DENSITY);
           _im_icon.getLayoutParams().height=(int)(h*SystemParams.DENSITY);
    }
}
