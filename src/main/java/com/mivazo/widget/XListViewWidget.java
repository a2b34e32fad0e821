/*
 * A ListView with hidden header and footer rows that callers can show, and a flag telling a click
 * listener whether the last touch stayed within the touch slop.
 */
package com.mivazo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list whose header is row 0, so item positions start at 1. A touch that moved (a pull) is not
 * an item click.
 */
public class XListViewWidget extends ListView {
	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	private float downY;
	private boolean itemClick = true;

	public XListViewWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new TextView(context);
		header.setVisibility(View.GONE);
		// Added as unselectable rows with no data; the header counts as position 0 even while
		// GONE, which shifts every adapter position by one.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setVisibility(View.GONE);
		addFooterView(footer, null, false);
	}

	public void setPullRefreshEnable(boolean enable) {
		header.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public boolean isItemClick() {
		return itemClick;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			itemClick = true;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop) {
			itemClick = false;
		}
		return super.onTouchEvent(ev);
	}
}
