/*
 * Static helpers for the screens: short toasts, hiding the keyboard, network state, typefaces
 * taken from the application, money and time text, and literal splitting.
 */
package com.mivazo.common;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mivazo.heicar.HeiCarApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class PbUtil {

	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void hideSoftInput(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// With no flags the keyboard is hidden even if it was shown explicitly; the window is
		// found through the view's token.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * -1 when no network is connected, else the connected network's type.
	 */
	@SuppressWarnings("deprecation")
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected yet also gives -1.
		return info == null || !info.isConnected() ? -1 : info.getType();
	}

	/**
	 * 1 English, 2 money (prices, numbers), else Chinese.
	 */
	public static void setFont(TextView view, int type) {
		// Any type other than 1 or 2, including 0 or a negative value, falls to the Chinese
		// typeface.
		Typeface face = type == 2 ? HeiCarApplication.moneyTypeface
				: type == 1 ? HeiCarApplication.englishTypeface : HeiCarApplication.chinseTypeface;
		view.setTypeface(face);
	}

	public static void makeFontWide(TextView view) {
		view.getPaint().setFakeBoldText(true);
	}

	/**
	 * The amount with two decimals: 12.5 gives "12.50".
	 */
	public static String getFen(double money) {
		// Locale.US keeps the decimal separator a point whatever the device language.
		return String.format(Locale.US, "%.2f", money);
	}

	/**
	 * Splits on the separator taken literally.
	 */
	public static String[] subString(String text, String separator) {
		// Quoting lets separators such as "." or "|" split literally; trailing empty pieces are
		// dropped, so "a|b|" split on "|" gives two pieces.
		return text.split(Pattern.quote(separator));
	}

	public static String nowString() {
		// A new formatter per call means no SimpleDateFormat, which is not thread-safe, is shared
		// between callers.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	}
}
