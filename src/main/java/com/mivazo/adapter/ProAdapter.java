/*
 * Wheel adapter over a list of names that shortens long entries for display. The list is kept by
 * reference, so later changes to it change getItemsCount. No observer is told of such changes.
 */
package com.mivazo.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ProAdapter implements WheelAdapter {

	private List<String> countries;

	/**
	 * Holds the most recent name read by getItem; every call overwrites it.
	 */
	String name = "";

	public ProAdapter(List<String> proList) {
		countries = proList;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public int getItemsCount() {
		return countries.size();
	}

	@Override
	public String getItem(int index) {
		name = countries.get(index);
		// Names longer than 4 characters are cut to 4 plus "...", so "ABCDEFG" becomes "ABCD...";
		// a name of exactly 4 characters is kept whole.
		if (name.length() > 4) {
			return name.substring(0, 4) + "...";
		} else {
			return name;
		}
	}

	@Override
	public int getMaximumLength() {
		return countries.size();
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
