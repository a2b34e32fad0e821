/*
 * Wheel adapter for len consecutive integers starting at start. Each value is computed when asked
 * for rather than stored, and it supplies no views and keeps no observers.
 */
package com.mivazo.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public class DataAdapter implements WheelAdapter {

	private int start;
	private int len;

	public DataAdapter(int start, int len) {
		this.start = start;
		this.len = len;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getItemsCount() {
		return len;
	}

	@Override
	public String getItem(int index) {
		// Index i maps to start + i as decimal text, so start 1990 and index 5 give "1995". The
		// index is not checked against len.
		return "" + (start + index);
	}

	@Override
	public int getMaximumLength() {
		return len;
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
