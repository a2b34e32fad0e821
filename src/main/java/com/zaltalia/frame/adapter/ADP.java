/*
 * Maps data keys to method names in a HashMap; a repeated key keeps its last method, and an
 * unmapped key gives null.
 */
package com.zaltalia.frame.adapter;

import java.util.HashMap;
import java.util.Map;

/**
 * One adapter mapping, read from an assets/frame-adapter file: a data key to the name of the
 * widget method that takes its value.
 */
public class ADP {
	private final Map<String, String> methods = new HashMap<String, String>();

	public void put(String key, String method) {
		methods.put(key, method);
	}

	public String getMethod(String key) {
		return methods.get(key);
	}
}
