/*
 * Turns a raw value from org.json or SQLite into the type the caller asks for. String, Boolean and
 * Date get their own rules first. A value already of the asked type is returned as it is, and the
 * other numeric types go through toNumber and are narrowed or widened. JSONObject.NULL is treated
 * as null from the start, so both give the same empty result.
 */
package com.zaltalia.system;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Converts what org.json and SQLite give to the type a BObject getter asks for. A missing value
 * (null or JSONObject.NULL) becomes "", 0, false or a null Date.
 */
public class ConvertUtil {

	@SuppressWarnings("unchecked")
	public static <E> E convert(Object value, Class<E> type) {
		if (value == JSONObject.NULL)
			value = null;
		// null gives "", and anything else its String.valueOf form, so 12L gives "12".
		if (type == String.class)
			return (E) (value == null ? "" : String.valueOf(value));
		if (type == Boolean.class)
			return (E) toBoolean(value);
		if (type == Date.class)
			return (E) toDate(value);
		// Returns a value of the asked type unchanged, for example Long 5 asked as Long.
		if (value != null && type.isInstance(value))
			return (E) value;
		// Reached for number types; Integer 5 asked as Long comes here and leaves as Long 5.
		Number n = toNumber(value);
		if (type == Integer.class)
			return (E) Integer.valueOf(n.intValue());
		if (type == Long.class)
			return (E) Long.valueOf(n.longValue());
		if (type == Float.class)
			return (E) Float.valueOf(n.floatValue());
		if (type == Double.class)
			return (E) Double.valueOf(n.doubleValue());
		if (type == Number.class)
			return (E) n;
		return type.cast(value);
	}

	private static Number toNumber(Object value) {
		if (value instanceof Number)
			return (Number) value;
		if (value instanceof Boolean)
			return ((Boolean) value) ? 1 : 0;
		// null and blank text both give 0, which is why a missing Integer becomes 0.
		String s = value == null ? "" : value.toString().trim();
		if (s.length() == 0)
			return 0;
		// A dot or an exponent means a Double, so "2.5" asked as Float gives 2.5f; otherwise the
		// text is read as a Long, so "7" gives 7.
		if (s.contains(".") || s.contains("e") || s.contains("E"))
			return Double.valueOf(s);
		return Long.valueOf(s);
	}

	private static Boolean toBoolean(Object value) {
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value instanceof Number)
			return ((Number) value).doubleValue() != 0;
		// Only "true" in any case, or "1", after trimming, is true; null is false.
		return value != null && ("true".equalsIgnoreCase(value.toString().trim()) || "1".equals(value.toString().trim()));
	}

	private static Date toDate(Object value) {
		if (value == null || value instanceof Date)
			return (Date) value;
		if (value instanceof Number)
			return new Date(((Number) value).longValue());
		String s = value.toString().trim();
		// Tries the longer pattern first. "2016-03-01" fails "yyyy-MM-dd HH:mm:ss" and is then
		// read by "yyyy-MM-dd".
		for (String pattern : new String[] { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" }) {
			try {
				// A new SimpleDateFormat for each call, since one instance must not be shared
				// between threads.
				return new SimpleDateFormat(pattern, Locale.US).parse(s);
			} catch (ParseException e) {
			}
		}
		// Digits that match neither pattern are taken as milliseconds; any other text gives null.
		return s.matches("-?\\d+") ? new Date(Long.parseLong(s)) : null;
	}
}
