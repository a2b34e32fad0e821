/*
 * Lets the user pull past the ends of one scrolling child to ask for a refresh or for more data.
 * onInterceptTouchEvent takes the gesture over only when the child is already at the end being
 * pulled. onTouchEvent then sizes the header or footer label to half the finger's travel. On
 * release it either calls a listener and holds that label open, or collapses both labels. The
 * caller ends a refresh with onHeaderRefreshComplete or onFooterRefreshComplete.
 */
package com.mivazo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps one scrolling content view. Pulling it down past its top asks the header listener, pulling
 * it up past its end asks the footer listener; header and footer show the state.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int THRESHOLD_DP = 60;
	private final TextView header;
	private final TextView footer;
	private final int touchSlop;
	private final int threshold;
	private View content;
	private float downY;
	private int pull;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// With density 2 the 60 dp threshold is 120 pixels of label height, reached after 240
		// pixels of finger travel.
		threshold = (int) (THRESHOLD_DP * getResources().getDisplayMetrics().density);
		header = label(context);
		footer = label(context);
	}

	private static TextView label(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(0xFF666666);
		return label;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child must be read before the header is inserted at index 0; both labels start at
		// height 0, hidden until pulled, and show needs their layout params, so it only works
		// after inflation.
		content = getChildAt(0);
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pull = 0;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dy = ev.getY() - downY;
			// Down past the slop counts only when the child cannot scroll further up, up past it
			// only when it cannot scroll further down; otherwise the child keeps the touch.
			return dy > touchSlop && !content.canScrollVertically(-1)
					|| dy < -touchSlop && !content.canScrollVertically(1);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Halving gives resistance, so 100 pixels down makes a 50-pixel header; zero or a
			// negative pull goes to the footer.
			pull = (int) (ev.getY() - downY) / 2;
			if (pull > 0) {
				show(header, pull, pull >= threshold ? "松开刷新" : "下拉刷新");
			} else {
				show(footer, -pull, -pull >= threshold ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A pull past the threshold with no listener on that side falls through and collapses
			// both labels; a cancel is handled like a release.
			if (pull >= threshold && headerListener != null) {
				show(header, threshold, "正在刷新...");
				headerListener.onHeaderRefresh(this);
			} else if (-pull >= threshold && footerListener != null) {
				show(footer, threshold, "正在加载...");
				footerListener.onFooterRefresh(this);
			} else {
				onHeaderRefreshComplete();
				onFooterRefreshComplete();
			}
			pull = 0;
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void show(TextView label, int height, String text) {
		label.setText(text);
		label.getLayoutParams().height = height;
		label.requestLayout();
	}

	public void onHeaderRefreshComplete() {
		show(header, 0, "");
	}

	public void onFooterRefreshComplete() {
		show(footer, 0, "");
	}
}
