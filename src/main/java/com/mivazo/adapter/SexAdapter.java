/*
 * Fixed two-entry wheel adapter for choosing sex, with male at index 0 and female at index 1. It
 * supplies no views and keeps no observers.
 */
package com.mivazo.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public class SexAdapter implements WheelAdapter {

	private String[] arr = { "男", "女" };

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getItemsCount() {
		return arr.length;
	}

	@Override
	public String getItem(int index) {
		// The index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
		return arr[index];
	}

	@Override
	public int getMaximumLength() {
		return 2;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {

	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {

	}

}
