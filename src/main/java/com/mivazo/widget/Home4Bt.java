/*
 * Builds a bottom bar of four HomeBotBt tabs in a horizontal LinearLayout that fills the given
 * FrameLayout, with the first tab selected at start. Tapping a tab selects it, resets the other
 * three to normal and reports its number, 1 to 4, to the HomeBtOper set by setonclick. setClickSel
 * changes the highlight from code without calling HomeBtOper. Each tab gets the same drawable for
 * normal and selected, so only HomeBotBt's background colour marks the selection.
 */
package com.mivazo.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zaltalia.system.SystemParams;
import com.mivazo.heicar.R;

public class Home4Bt {
    private LinearLayout       ly;       
    private HomeBotBt bt1;
    private HomeBotBt bt2;
    private HomeBotBt bt3;
    private HomeBotBt bt4;
    public Home4Bt(FrameLayout parent,Context context){
    	ly=new LinearLayout(context);
        FrameLayout.LayoutParams lp=new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    	parent.setEnabled(true);
    	// A clickable parent takes the touches that the tabs do not handle instead of passing them
    	// on.
    	parent.setClickable(true);
        parent.addView(ly,lp);
        
        // One params object is shared by all four tabs; each gets a quarter of SCREEN_WIDTH, e.g.
        // 1080 / 4 = 270 px, and integer division drops any remainder.
        LinearLayout.LayoutParams bt_lp=new LinearLayout.LayoutParams(SystemParams.SCREEN_WIDTH/4, LinearLayout.LayoutParams.MATCH_PARENT);
        bt1=new HomeBotBt(context);
        // setRes must come before the background call, since that call reads the stored drawable
        // ids.
        bt1.setRes(R.drawable.btn_btom_01, R.drawable.btn_btom_01, "首页");
        bt1.setBackgroundSelected();
        ly.addView(bt1,bt_lp);
        
        bt2=new HomeBotBt(context);
        bt2.setRes(R.drawable.btn_btom_02, R.drawable.btn_btom_02, "我的租车");
        bt2.setBackgroundNormal();
        ly.addView(bt2,bt_lp);
        
        bt3=new HomeBotBt(context);
        bt3.setRes(R.drawable.btn_btom_03, R.drawable.btn_btom_03, "我的订单");
        bt3.setBackgroundNormal();
        ly.addView(bt3,bt_lp);
        
        bt4=new HomeBotBt(context);
        bt4.setRes(R.drawable.btn_btom_04, R.drawable.btn_btom_04, "个人中心");
        bt4.setBackgroundNormal();
        ly.addView(bt4,bt_lp);
    }
    
    /**
     * Replaces each tab's listener; until this runs, taps do nothing here. The numbers passed
     * match the ones setClickSel takes.
     */
    public void setonclick(final HomeBtOper oper){
        bt1.setonClick(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                bt1.setBackgroundSelected();
                bt2.setBackgroundNormal();
                bt3.setBackgroundNormal();
                bt4.setBackgroundNormal();
                // The highlight changes before oper runs, so oper sees tab 1 already selected.
                oper.oper(1);
            }
        });  
        
        bt2.setonClick(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                bt2.setBackgroundSelected();
                bt1.setBackgroundNormal();
                bt3.setBackgroundNormal();
                bt4.setBackgroundNormal();
                oper.oper(2);
            }
        });  
        
        bt3.setonClick(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                bt3.setBackgroundSelected();
                bt2.setBackgroundNormal();
                bt1.setBackgroundNormal();
                bt4.setBackgroundNormal();
                oper.oper(3);
            }
        });  
        
        bt4.setonClick(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                bt4.setBackgroundSelected();
                bt2.setBackgroundNormal();
                bt1.setBackgroundNormal();
                bt3.setBackgroundNormal();
                oper.oper(4);
            }
        });  
        
        
    }
    
    /**
     * Any value other than 1, 2 or 3 selects the fourth tab, e.g. 0 or 5.
     */
    public void setClickSel(int i){
        if(i==1){
            bt1.setBackgroundSelected();
            bt2.setBackgroundNormal();
            bt3.setBackgroundNormal();
            bt4.setBackgroundNormal();
        }else if(i==2){
            bt2.setBackgroundSelected();
            bt1.setBackgroundNormal();
            bt3.setBackgroundNormal();
            bt4.setBackgroundNormal();
        }else if(i==3){
            bt3.setBackgroundSelected();
            bt2.setBackgroundNormal();
            bt1.setBackgroundNormal();
            bt4.setBackgroundNormal();
        }else{
            bt4.setBackgroundSelected();
            bt2.setBackgroundNormal();
            bt1.setBackgroundNormal();
            bt3.setBackgroundNormal();
        }
    }
    
    

    public interface HomeBtOper{
        void oper(int i);
    }
    
}
