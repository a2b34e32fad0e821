/*
 * Touch listener that recolours a TextView to downColor while pressed and back to color on lift or
 * cancel, calling the ItemClickListener on lift first.
 */
package com.mivazo.listener;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class TextClickListener implements View.OnTouchListener {
	private ItemClickListener click;
	private int color;
	private int downColor;

	public TextClickListener(ItemClickListener clicks, int colors,
			int downcolor) {
		click = clicks;
		color = colors;
		downColor = downcolor;

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // 按下
            ((TextView) v).setTextColor(downColor);
            break;
        case MotionEvent.ACTION_UP:
            // 抬起，点击后继续恢复颜色
            click.click(v);
        case MotionEvent.ACTION_CANCEL:
            // 取消
            ((TextView) v).setTextColor(color);
            break;
        }

        // Returning false leaves the event to the view's own touch handling.
        return false;
    }
	
}
