/*
 * Contract that the wheel adapters here follow: an item count, display text per index, item and
 * empty-item views, a maximum length, and observer hooks. The implementations shown return null
 * for both views and rely on the String form of getItem.
 */
package com.mivazo.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelAdapter {

	/** 根据所给的参数,获取列表里面的某一个 **/
	public View getItem(int index, View convertView, ViewGroup parent);

	/** 获取列表中对应的值 **/
	public String getItem(int index);

	/**
	 * Gets items count
	 * 
	 * @return the count of wheel items
	 */

	public int getItemsCount();

	/**
	 * Gets maximum item length.
	 * 
	 * @return the maximum item length
	 */
	public int getMaximumLength();

	/**
	 * Gets a view for an empty item
	 * 
	 * @param convertView
	 *            the recycled view
	 * @param parent
	 *            the parent view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * Registration lets an adapter report data changes; none of the implementations shown store
	 * observers, so they never notify.
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);
}
