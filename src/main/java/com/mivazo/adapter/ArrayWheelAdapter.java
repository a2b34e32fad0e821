/*
 * Wheel adapter over a fixed array. It shows CharSequence elements as they are and other elements
 * through toString().
 */
package com.mivazo.adapter;

import android.content.Context;

public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}


	public CharSequence getItemText(int index) {
		// An out-of-range index returns null instead of throwing; a null element inside the range
		// would throw at toString.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}
		return null;
	}


	public int getItemsCount() {
		return items.length;
	}


	public String getItem(int index) {
		return null;
	}

	public int getMaximumLength() {
		return 0;
	}
}
