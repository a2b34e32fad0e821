package com.mivazo.listener;

import com.mivazo.widget.WheelView;

/**
 * 滚动状态变化监听器
 * 
 */
public interface OnWheelChangedListener {

	/**
	 * 滚动状态变化时被调用
	 * 
	 * @param wheel
	 *            可滚动的 WheelView 视图
	 * @param oldValue
	 *            旧的数值
	 * @param newValue
	 *            新的数值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);

}
