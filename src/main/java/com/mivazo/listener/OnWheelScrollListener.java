package com.mivazo.listener;

import com.mivazo.widget.WheelView;

/**
 * 滚轮滚动监听器接口
 * 
 */
public interface OnWheelScrollListener {
	/**
	 * 开始滚动的时候回调
	 * 
	 * @param wheel
	 *            要滚动的滚轮
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 完成滚动的时候回调
	 * 
	 * @param wheel
	 *            要滚动的滚轮
	 */
	void onScrollingFinished(WheelView wheel);
}
