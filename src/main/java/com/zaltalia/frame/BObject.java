/*
 * Holds dynamic data as a string-keyed map and reads entries back through ConvertUtil as the
 * requested type. parseDBClass builds one from JSON text, turns each JSON array into a list of
 * nested instances and keeps the source text in json.
 */
package com.zaltalia.frame;

import com.zaltalia.system.ConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/***
 * 
 * 
 * 动态数据类
 * 
 * 
 * */
public class BObject implements Serializable {
	private static final long serialVersionUID = 4444578636483400653L;
	private Map<String, Object> entitys;
	public String json;

	public BObject() {
		this.entitys = new HashMap<String, Object>();
	}

	public boolean contains(String key) {
		return entitys.containsKey(key);
	}

	public void remove(String key) {
		entitys.remove(key);
	}

	/**
	 * Returns the live map, so changes made through it show up in this object.
	 */
	public Map<String, Object> getEntitys() {
		return entitys;
	}

	public int length() {
		return entitys.size();
	}

	/**
	 * The order of names follows the HashMap and is not stable.
	 */
	public String[] keys() {
		String[] names = new String[entitys.size()];
		entitys.keySet().toArray(names);
		return names;
	}

	public void set(String key, Object value) {
		entitys.put(key, value);
	}

	public Object get(String key) {
		return entitys.get(key);
	}

	public <E> E get(String key, Class<E> type) {
		return ConvertUtil.convert(entitys.get(key), type);
	}

	/**
	 * Falls back only when the key is absent; a key stored with null converts null, so {a=null}
	 * with a default of 5 does not give 5.
	 */
	public <E> E getDefault(String key, Class<E> type, Object defValue) {
		if (!entitys.containsKey(key))
			return ConvertUtil.convert(defValue, type);
		else
			return ConvertUtil.convert(entitys.get(key), type);
	}

	/**
	 * The value is converted before the key is removed.
	 */
	public <E> E get(String key, Class<E> type, boolean deleteAfterReturn) {
		E values = ConvertUtil.convert(entitys.get(key), type);
		if (deleteAfterReturn)
			entitys.remove(key);
		return values;
	}

	public String getString(String key) {
		return ConvertUtil.convert(entitys.get(key), String.class);
	}

	/**
	 * The primitive getters unbox the converted value, so a null conversion result throws
	 * NullPointerException.
	 */
	public int getInt(String key) {
		return ConvertUtil.convert(entitys.get(key), Integer.class);
	}

	public long getLong(String key) {
		return ConvertUtil.convert(entitys.get(key), Long.class);
	}

	public float getFloat(String key) {
		return ConvertUtil.convert(entitys.get(key), Float.class);
	}

	public Number getNumber(String key) {
		return ConvertUtil.convert(entitys.get(key), Number.class);
	}

	public Date getDate(String key) {
		return ConvertUtil.convert(entitys.get(key), Date.class);
	}

	public boolean getBoolean(String key) {
		return ConvertUtil.convert(entitys.get(key), Boolean.class);
	}

	/**
	 * True when no keys are stored, not when a stored value is null.
	 */
	public boolean isNull() {
		return entitys.size() == 0;
	}

	public void clear() {
		entitys.clear();
	}

	public static BObject parseDBClass(String json) {
		BObject dbc = new BObject();
		dbc.json = json;
		try {
			// Any parse failure, including an array element that is not an object, is caught
			// below, and the entries set so far are returned.
			JSONObject object = new JSONObject(json);
			Iterator<String> itr = object.keys();
			while (itr.hasNext()) {
				String key = itr.next();
				Object value = object.get(key);
				// Only arrays are converted; nested objects and JSON null are stored as org.json
				// returns them.
				if (value instanceof JSONArray) {
					List<BObject> list = new ArrayList<BObject>();
					JSONArray array = object.getJSONArray(key);
					for (int i = 0; i < array.length(); i++) {
						BObject e = parseDBClass(array.getJSONObject(i)
								.toString());
						list.add(e);
					}
					value = list;
				}
				dbc.set(key, value);
			}
			return dbc;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dbc;
	}
}
