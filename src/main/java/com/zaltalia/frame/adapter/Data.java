/*
 * Binds a JSON array to an XListViewWidget. Each row is a new instance of the given Widget class,
 * built by reflection. fill passes each JSON value whose key the named ADP maps to the row's
 * matching one-argument public method, after ConvertUtil converts it.
 */
package com.zaltalia.frame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zaltalia.frame.widget.Widget;
import com.zaltalia.system.ConvertUtil;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.widget.XListViewWidget;

import java.lang.reflect.Method;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills a list with one widget per JSON object, handing each key's value to the widget method
 * that the named ADP maps it to.
 */
public class Data {

	public static void bind(final Context context, String name, XListViewWidget list,
			final Class<? extends Widget> rowClass, final JSONArray rows) {
		// The mapping is looked up once per bind; fill calls getMethod on it, so name must be one
		// that was loaded.
		final ADP adp = HeiCarApplication.getInstance().getADP(name);
		list.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return rows.length();
			}

			@Override
			public Object getItem(int position) {
				return rows.opt(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				try {
					// A new row is made for every position and convertView is ignored, so the
					// class needs a public constructor taking only a Context; any failure surfaces
					// as IllegalStateException.
					Widget row = rowClass.getConstructor(Context.class).newInstance(context);
					fill(row, adp, rows.getJSONObject(position));
					return row;
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			}
		});
	}

	static void fill(Widget row, ADP adp, JSONObject object) throws JSONException, ReflectiveOperationException {
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			String methodName = adp.getMethod(key);
			if (methodName == null)
				continue;
			// The first public one-parameter method with the mapped name wins, and getMethods has
			// no fixed order among overloads; when no method matches, the key is skipped.
			for (Method m : row.getClass().getMethods()) {
				if (m.getName().equals(methodName) && m.getParameterTypes().length == 1) {
					m.invoke(row, ConvertUtil.convert(object.get(key), boxed(m.getParameterTypes()[0])));
					break;
				}
			}
		}
	}

	/**
	 * Primitive parameter types become their wrappers so the conversion gets a class an object can
	 * be an instance of; char, short and byte pass through unchanged.
	 */
	private static Class<?> boxed(Class<?> type) {
		if (type == int.class)
			return Integer.class;
		if (type == boolean.class)
			return Boolean.class;
		if (type == long.class)
			return Long.class;
		if (type == float.class)
			return Float.class;
		if (type == double.class)
			return Double.class;
		return type;
	}
}
