/*
 * Holds the attributes of one assets/frame-ui file as a plain map from name to value.
 */
package com.zaltalia.frame.ui;

import java.util.HashMap;

/**
 * The attributes read from one assets/frame-ui file, by name.
 */
public class UIParams extends HashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
