/*
 * Validates mobile numbers and resident ID numbers; the ID check goes length, digits, birth date,
 * then for 18 characters the weighted check character.
 */
package com.mivazo.heicar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Tools {
	/**
	 * One weight per body digit; CHECK_CODES holds the expected final character, indexed by the
	 * weighted sum modulo 11.
	 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * An 11-digit mainland mobile number.
	 */
	public static boolean isMobileNO(String mobiles) {
		return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
	}

	/**
	 * "" for a valid resident ID number (18 digits, or the older 15), else the message to show.
	 */
	public static String IDCardValidate(String IDStr) throws ParseException {
		if (IDStr.length() != 15 && IDStr.length() != 18)
			return "身份证号码长度应该为15位或18位。";
		String body = IDStr.length() == 18 ? IDStr.substring(0, 17) : IDStr;
		// A 15-digit number's six-digit date is widened to eight by putting "19" before it, so the
		// birth date always sits at 6 to 14.
		String ai = IDStr.length() == 18 ? body : IDStr.substring(0, 6) + "19" + IDStr.substring(6, 15);
		if (!body.matches("\\d+"))
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		String birth = ai.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		// Non-lenient parsing rejects a 13th month or a February 30th instead of rolling them
		// over.
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birth);
		} catch (ParseException e) {
			return "身份证生日无效。";
		}
		if (date.after(new Date()) || Integer.parseInt(birth.substring(0, 4)) < 1900)
			return "身份证生日不在有效范围。";
		if (IDStr.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (ai.charAt(i) - '0') * WEIGHTS[i];
			}
			// A lowercase x is accepted; a weighted sum of 24 leaves 2 and expects 'X'.
			if (Character.toUpperCase(IDStr.charAt(17)) != CHECK_CODES.charAt(sum % 11))
				return "身份证无效，不是合法的身份证号码。";
		}
		return "";
	}
}
