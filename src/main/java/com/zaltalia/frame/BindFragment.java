/*
 * Base fragment that inflates its layout into a kept container. Once the activity exists, it
 * registers a HomeKey receiver for the close-system-dialogs broadcast and binds views, data and
 * listeners. View binding fills XML-marked fields from the container and records WDialog fields,
 * which closeWDialog hides one at a time.
 */
package com.zaltalia.frame;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltalia.frame.tag.Adaptation;
import com.zaltalia.frame.tag.XML;
import com.zaltalia.frame.widget.WDialog;
import com.mivazo.dialog.WaitDialog;
import com.mivazo.heicar.HomeKey;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public abstract class BindFragment extends Fragment implements Bind {
	protected Handler handler = new Handler();
	/**
	 * setContentView sets this, and onBindView looks views up in it, so setContentView must run
	 * before onActivityCreated.
	 */
	private View container;
	private Set<Field> dialogs;
	private HomeKey mHomeKey;
	protected WaitDialog d_wait;


	protected View setContentView(LayoutInflater inflater, int layoutResID,
			ViewGroup parent) {
		container = inflater.inflate(layoutResID, parent, false);
		return container;
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration made in onActivityCreated.
		getActivity().unregisterReceiver(mHomeKey);
		super.onDestroy();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The receiver is registered first. An exception in any bind step skips the later steps,
		// but the registration stays. A view made again replaces the receiver of the earlier one.
		try {
			if (mHomeKey != null) {
				getActivity().unregisterReceiver(mHomeKey);
			}
			mHomeKey = new HomeKey();
			final IntentFilter filter = new IntentFilter(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
			getActivity().registerReceiver(mHomeKey, filter);

			onBindView();
			onBindData();
			onBindListener();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBindView() throws Exception {
		// Unlike the activity version, this scans only the fields declared on the concrete class
		// and not those of its superclasses, and it passes exceptions to the caller.
		Field[] fs = this.getClass().getDeclaredFields();
		for (Field f : fs) {
			XML tag = f.getAnnotation(XML.class);
			if (tag != null) {
				f.setAccessible(true);
				f.set(this, container.findViewById(tag.id()));
				int status = tag.adapt();
				Adaptation.execute(status, (View) f.get(this));
			}
			if (f.getType().getSuperclass() == WDialog.class) {
				f.setAccessible(true);
				if (dialogs == null) {
					dialogs = new HashSet<Field>();
				}
				dialogs.add(f);
			}
		}
	}

	/**
	 * Returns false after hiding one shown dialog and true when none is shown; reflection errors
	 * propagate to the caller.
	 */
	public boolean closeWDialog() throws Exception {
		if (dialogs != null && dialogs.size() > 0) {
			Iterator<Field> fs = dialogs.iterator();
			while (fs.hasNext()) {
				Field f = fs.next();
				WDialog d = (WDialog) f.get(this);
				if (d.isShown()) {
					d.hide();
					return false;
				}
			}
			return true;
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	protected <A> A getApplication(Class<A> cls) {
		return (A) this.getActivity().getApplication();
	}
	
	/**
	 * Empty hook for subclasses to override.
	 */
	public void refreshData(){}
	

	/**
	 * Stored for subclasses to use; nothing here shows or hides it.
	 */
	public void setWaitDialog(WaitDialog d_wait){
		this.d_wait=d_wait;
	}

}
