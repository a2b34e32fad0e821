/*
 * A wait overlay built from its layout that a host adds to a container, then shows and hides
 * around requests.
 */
package com.mivazo.dialog;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.widget.WDialog;
import com.mivazo.heicar.R;

public class WaitDialog extends WDialog {

	@XML(id = R.id.main_ly)
	private FrameLayout ly_main;
	
	public WaitDialog(Context context) {
		super(context, R.layout.dialog_wait);
		// Swallow clicks so touches don't pass through the overlay
		ly_main.setOnClickListener(new View.OnClickListener() {
			
			// The body is empty on purpose: any click listener makes the root clickable, so it
			// consumes the tap.
			@Override
			public void onClick(View v) {
				
			}
		});
	}

}
