/*
 * Checks the smaller rules the account tests depend on: value conversion, list binding, the SQLite
 * helper, ID number and mobile checks, money text, the length-limited edit text, payment result
 * parsing and the wheel pickers. Most tests call the classes directly; the wheel tests drive them
 * with touch events from drag, and the last test sends a real login through a dead proxy.
 */
package com.mivazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.mivazo.activity.LoginActivity;
import com.mivazo.adapter.DataAdapter;
import com.mivazo.adapter.SetAdapter;
import com.mivazo.common.PbUtil;
import com.mivazo.dialog.AreaDialog;
import com.mivazo.heicar.PayResult;
import com.mivazo.heicar.R;
import com.mivazo.heicar.SQlite;
import com.mivazo.heicar.Tools;
import com.mivazo.widget.MyEditText;
import com.mivazo.widget.WheelView;
import com.mivazo.widget.XListViewWidget;
import com.zaltalia.frame.BObject;
import com.zaltalia.frame.adapter.Data;
import com.zaltalia.system.ConvertUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTestBase {

	@Test
	public void convertUtilGivesTheAskedTypeOrAnEmptyValue() {
		assertEquals("", ConvertUtil.convert(null, String.class));
		assertEquals("", ConvertUtil.convert(JSONObject.NULL, String.class));
		// A BObject without the key gives "" rather than null.
		assertEquals("", new BObject().getString("idCardNumber"));
		assertEquals("12", ConvertUtil.convert(12L, String.class));
		assertEquals(Integer.valueOf(7), ConvertUtil.convert("7", Integer.class));
		// 3.9 is truncated, not rounded.
		assertEquals(Integer.valueOf(3), ConvertUtil.convert(3.9, Integer.class));
		assertEquals(Integer.valueOf(0), ConvertUtil.convert(null, Integer.class));
		assertEquals(Long.valueOf(5), ConvertUtil.convert(5, Long.class));
		assertEquals(2.5f, ConvertUtil.convert("2.5", Float.class), 0);
		assertEquals(299.0, ConvertUtil.convert(299.0, Number.class).doubleValue(), 0);
		assertTrue(ConvertUtil.convert("true", Boolean.class));
		assertTrue(ConvertUtil.convert(1L, Boolean.class));
		// JSON null counts as missing, so it gives false.
		assertFalse(ConvertUtil.convert(JSONObject.NULL, Boolean.class));
		Calendar day = Calendar.getInstance();
		// The date-only pattern is the one that matches here.
		day.setTime(ConvertUtil.convert("2016-03-01", Date.class));
		assertEquals(2016, day.get(Calendar.YEAR));
		assertEquals(1000L, ConvertUtil.convert(1000L, Date.class).getTime());
	}

	@Test
	public void dataBindHandsEachKeyToTheMethodThatTheAdpNames() throws Exception {
		JSONArray rows = new JSONArray().put(new JSONObject().put("name", "收货地址").put("desc", "北京")
				.put("show", true).put("show_right", false).put("show_top_line", false)
				.put("headImage", R.drawable.icon_set_01).put("set_font", 2))
				.put(new JSONObject().put("name", "退出登录").put("show", false));
		XListViewWidget list = new XListViewWidget(app, null);
		Data.bind(app, "SetItem", list, SetAdapter.class, rows);
		// Position 1 is the first data row, since 0 is the header.
		View first = list.getAdapter().getView(1, null, list);
		assertTrue(first instanceof SetAdapter);
		assertEquals("收货地址", text(first, R.id.name_xt));
		assertEquals("北京", text(first, R.id.tv_des));
		// With show_right and show_top_line false, v is made INVISIBLE and line1 GONE.
		assertEquals(View.INVISIBLE, first.findViewById(R.id.v).getVisibility());
		assertEquals(View.GONE, first.findViewById(R.id.line1).getVisibility());
		// The second row has show false, so its whole ly_main is GONE.
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.ly_main).getVisibility());
	}

	@Test
	public void databaseGivesTheFirstRowAndOpensAgainAfterClose() throws Exception {
		SQlite sql = new SQlite(app, "rules_db");
		// An empty table gives a BObject whose isNull is true, not null.
		assertTrue(sql.getUser().isNull());
		sql.exec("insert into my_info (user_id, password, nick_name) values ('1', 'pw', 'first')", app);
		sql.exec("insert into my_info (user_id, password, nick_name) values ('2', 'pw', 'second')", app);
		// With two rows, getUser returns the first one inserted.
		assertEquals("first", sql.getUser().getString("nick_name"));
		assertEquals(2, sql.selectArray("select * from my_info", app).length());
		sql.insertMyInfo("3", "pw", "it's me");
		assertEquals("it's me", sql.getUser().getString("nick_name"));
		// insertMyInfo leaves a single row, and the apostrophe in "it's me" is stored intact.
		assertEquals(1, sql.selectArray("select * from my_info", app).length());
		sql.saveInformationToDatabase("me", "13900000000", "me@example.com", "北京");
		sql.upDataHeadImg("head.png");
		// saveInformationToDatabase and upDataHeadImg both change the kept user row.
		assertEquals("13900000000", sql.getUser().getString("phone_number"));
		assertEquals("head.png", sql.getUser().getString("photoUrl"));
		sql.loginOut();
		// loginOut also clears the consignee address.
		assertTrue(sql.getConsigneeAddress().isNull());
	}

	@Test
	public void idNumberAndMobileChecks() throws Exception {
		assertEquals("", Tools.IDCardValidate("11010519491231002X"));
		assertEquals("", Tools.IDCardValidate("11010519491231002x"));
		// Both a lowercase x and the 15-digit form pass.
		assertEquals("", Tools.IDCardValidate("110105491231002"));
		assertEquals("身份证号码长度应该为15位或18位。", Tools.IDCardValidate("1101051949"));
		assertEquals("身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。", Tools.IDCardValidate("11010519491231A02X"));
		// Month 13 is an invalid birthday.
		assertEquals("身份证生日无效。", Tools.IDCardValidate("110105194913310021"));
		// A birth year of 2099 is out of range.
		assertEquals("身份证生日不在有效范围。", Tools.IDCardValidate("110105209912310021"));
		// All digits and the date are fine here; only the check digit is wrong.
		assertEquals("身份证无效，不是合法的身份证号码。", Tools.IDCardValidate("110105194912310021"));
		assertTrue(Tools.isMobileNO("13912345678"));
		// Ten digits, one short of a mobile number.
		assertFalse(Tools.isMobileNO("1391234567"));
		// Eleven digits, but "129" is not accepted as a start.
		assertFalse(Tools.isMobileNO("12912345678"));
	}

	@Test
	public void moneyHasTwoDecimalsAndSeparatorsAreLiteral() {
		assertEquals("12.50", PbUtil.getFen(12.5));
		assertEquals("1999.00", PbUtil.getFen(1999));
		// The separator is taken literally: as a regular expression, "|" would split between every
		// character and give more than 3 parts.
		assertEquals(3, PbUtil.subString("续航|时速|充电", "|").length);
		assertEquals("黑色", PbUtil.subString("白色,黑色", ",")[1]);
	}

	@Test
	public void editTextCountsFullWidthCharsWholeAndKeepsATextClass() {
		MyEditText field = new MyEditText(app, null);
		field.setMaxCount(6);
		// Each character is inserted at the cursor, as typing does; the seventh is refused because
		// six full-width characters already reach the limit.
		for (char c : "六个全角字符多".toCharArray())
			field.getText().insert(field.getSelectionStart(), String.valueOf(c));
		assertEquals("六个全角字符", field.getText().toString());
		field.setMaxCount(13);
		field.setText("");
		field.getText().insert(0, "a");
		// Only the class bits are compared, so added flags don't matter.
		assertEquals(InputType.TYPE_CLASS_TEXT, field.getInputType() & InputType.TYPE_MASK_CLASS);
	}

	@Test
	public void payResultReadsTheStatusBetweenTheBraces() {
		assertEquals("9000", new PayResult("resultStatus={9000};memo={};result={ok}").getResultStatus());
		assertEquals("6001", new PayResult("resultStatus={6001};memo={用户中途取消};result={}").getResultStatus());
		// A text without resultStatus gives null.
		assertNull(new PayResult("").getResultStatus());
	}

	@Test
	public void wheelWrapsWhenCyclicAndTellsOnlyOfDrags() {
		WheelView wheel = new WheelView(app, null);
		// The asserts below show this adapter has 26 items, indexes 0 to 25.
		wheel.setAdapter(new DataAdapter(2001, 26));
		List<String> changes = new ArrayList<String>();
		wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
		wheel.setCyclic(true);
		// Cyclic, 80 wraps to 80 - 3 × 26 = 2.
		wheel.setCurrentItem(80);
		assertEquals(2, wheel.getCurrentItem());
		wheel.setCyclic(false);
		// Not cyclic, 99 is clamped to the last index, 25.
		wheel.setCurrentItem(99);
		assertEquals(25, wheel.getCurrentItem());
		// setCurrentItem tells no listener; only drags do.
		assertTrue(changes.isEmpty());
		wheel.setCurrentItem(3);
		// Dragging up 100 px over 50 px items moves two items, each step reported.
		drag(wheel, -100);
		assertEquals(5, wheel.getCurrentItem());
		assertEquals("[3>4, 4>5]", changes.toString());
	}

	@Test
	public void areaDialogKeepsProvinceCitiesAndCountiesInStep() {
		AreaDialog area = new AreaDialog(app);
		WheelView provinces = ReflectionHelpers.getField(area, "v_pro_wheel");
		WheelView cities = ReflectionHelpers.getField(area, "v_city_wheel");
		List<String> counties = ReflectionHelpers.getField(area, "countryList");
		// Dragging up 50 px moves one province, to the second one.
		drag(provinces, -50);
		assertEquals("广东省 | 广州市 | 天河区", area.getArea());
		// The county list follows the chosen city at once.
		assertEquals("[天河区, 越秀区, 海珠区]", counties.toString());
		drag(cities, -50);
		assertEquals("广东省 | 深圳市 | 福田区", area.getArea());
		assertEquals(4, counties.size());
		// Dragging back returns to the first province and its first city and county.
		drag(provinces, 50);
		assertEquals("北京市 | 北京市 | 东城区", area.getArea());
		assertEquals("[东城区, 西城区, 朝阳区, 海淀区]", counties.toString());
	}

	/** A slow drag of dy pixels on a wheel 250 px high (five items of 50 px). */
	private static void drag(WheelView wheel, int dy) {
		// Measured and laid out at 300 by 250 each time, so the touches land on a sized view.
		wheel.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 300, 250);
		long t = SystemClock.uptimeMillis();
		// The finger moves half way, then all the way, and is held there from 200 ms to 1200 ms
		// before lifting at 1210 ms, so the release has no speed left to fling the wheel further.
		int[] ys = { 125, 125 + dy / 2, 125 + dy, 125 + dy, 125 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long[] times = { 0, 100, 200, 1200, 1210 };
		for (int i = 0; i < ys.length; i++)
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + times[i], actions[i], 150, ys[i], 0));
	}

	@Test
	public void aFailedRequestTellsTheScreen() throws Exception {
		// Points the app's proxy at a port where nothing listens, so the login request fails;
		// clearProxy removes it afterwards.
		System.setProperty("http.proxyPort", String.valueOf(closedPort()));
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.et_username, "13900000000");
		type(login, R.id.et_pwd, "secret1");
		click(login, R.id.btn_login);
		// A failed request must end in a toast on the screen.
		awaitToast("服务器出现问提");
	}
}
