package com.mivazo.listener;

import com.mivazo.widget.WheelView;

/**
 * 数字滚动点击监听器
 * 
 */
public interface OnWheelClickedListener {

	/**
	 * 一轮可见项被点击
	 * 
	 * @param wheel
	 *            可滚动的 WheelView 视图
	 * @param itemIndex
	 *            项目索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
