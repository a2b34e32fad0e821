/*
 * The three binding steps that the base classes in this package call in order: views, then data,
 * then listeners.
 */
package com.zaltalia.frame;

public interface Bind {
	public void onBindView() throws Exception;

	public void onBindData();

	public void onBindListener();
}
