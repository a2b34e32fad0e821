/*
 * Callback given the tapped view, called by TextClickListener on finger lift.
 */
package com.mivazo.listener;

import android.view.View;

public interface ItemClickListener {
	void click(View v);
}
