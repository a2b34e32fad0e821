/*
 * Drives the personal centre and account screens against the test server, checking their toasts,
 * the screens they start, what they store in SQLite and what the server then accepts. Checks made
 * on the screen alone are asserted at once, while answers from the server are waited for with
 * awaitToast, awaitNext or await. Users come from register and loggedIn in AppTestBase, each with
 * a new phone number, so tests don't meet each other's accounts.
 */
package com.mivazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import com.mivazo.activity.ChangePasswordActivity;
import com.mivazo.activity.EditConsigneeAddressActivity;
import com.mivazo.activity.EditNickNameActivity;
import com.mivazo.activity.FlashVersionActivity;
import com.mivazo.activity.GetPwdOneActivity;
import com.mivazo.activity.GetPwdTwoActivity;
import com.mivazo.activity.LoginActivity;
import com.mivazo.activity.MainActivity;
import com.mivazo.activity.RegisterActivity;
import com.mivazo.activity.WebViewActivity;
import com.mivazo.fragment.PersonalFragment;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.heicar.R;
import com.mivazo.heicar.SQlite;
import com.mivazo.widget.XListViewWidget;
import com.zaltalia.frame.BObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The personal centre and the account screens. */
public class AccountJobsTest extends AppTestBase {

	@Test
	public void personalCentreRowsWorkAndLogoutEndsTheSession() throws Exception {
		// The phone number is stored before the screen starts, because the call dialog reads it
		// from these preferences.
		app.getSharedPreferences("PHONE", 0).edit().putString("PHONE", "400-880-1234").commit();
		loggedIn("rider10");
		// MainActivity.id was reset in startServer, so the tab chosen next really switches.
		MainActivity main = start(MainActivity.class, null);
		// Index 3 is the fourth tab, the personal centre.
		tab(main, 3).performClick();
		shown(main);
		// The greeting is built from the nick name that loggedIn stored.
		assertEquals("rider10, 您好", text(main.getWindow().getDecorView(), R.id.tv_userName));
		XListViewWidget rows = main.findViewById(R.id.list_v);
		// Row positions count the list header as 0, so 2 is the second entry.
		clickRow(rows, 2);
		assertEquals(ChangePasswordActivity.class.getName(), started(next(main)));
		clickRow(rows, 4);
		assertEquals(1, next(main).getIntExtra(WebViewActivity.TYPE, 0));
		clickRow(rows, 3);
		// This start is waited for rather than read at once, because it comes after the app's
		// background work.
		Intent update = awaitNext(main);
		assertEquals(FlashVersionActivity.class.getName(), started(update));
		// The update target must be a file named heicar.apk under a files folder.
		assertTrue(update.getStringExtra(FlashVersionActivity.DATA).endsWith("/files/heicar.apk"));
		// Row 7 opens the call dialog, whose bt1 shows the stored number.
		clickRow(rows, 7);
		View call = main.findViewById(R.id.bt1);
		assertEquals("400-880-1234", ((android.widget.TextView) call).getText().toString());
		call.performClick();
		Intent dial = next(main);
		// Tapping the number starts a direct call, not just the dialer.
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:400-880-1234", dial.getDataString());

		clickRow(rows, 8);
		// shown idles first, so the exit dialog opened by row 8 is in place before its button is
		// read.
		PersonalFragment personal = (PersonalFragment) shown(main);
		((View) ReflectionHelpers.getField(ReflectionHelpers.getField(personal, "exitDialog"), "bt_ok")).performClick();
		// After logout the not-logged-in panel shows and the stored user row is gone.
		assertEquals(View.VISIBLE, main.findViewById(R.id.ly_unlogin).getVisibility());
		assertTrue(new SQlite(app, "heicar_db").getUser().isNull());
		// Once logged out, row 1 leads to the login screen.
		clickRow(rows, 1);
		assertEquals(LoginActivity.class.getName(), started(next(main)));
	}

	@Test
	public void loginKeepsTheUserAndTellsThePersonalCentre() throws Exception {
		String phone = newPhone();
		register(phone, "rider11", "secret1");
		LoginActivity login = start(LoginActivity.class, null);
		// Empty fields are rejected on the screen, so the toast is there without waiting.
		click(login, R.id.btn_login);
		assertEquals("请输入用户名或密码！", toast());
		type(login, R.id.et_username, phone);
		type(login, R.id.et_pwd, "wrong11");
		click(login, R.id.btn_login);
		// A wrong password is rejected by the server, so its toast is awaited.
		awaitToast("用户名或密码错误");
		type(login, R.id.et_pwd, "secret1");
		click(login, R.id.btn_login);
		// Success closes the screen once the answer has been stored.
		await(login::isFinishing);
		BObject saved = new SQlite(app, "heicar_db").getUser();
		assertEquals("rider11", saved.getString("nick_name"));
		// The static user held by the application must match the row in the database.
		assertEquals(saved.getString("user_id"), HeiCarApplication.user.getString("user_id"));
		assertEquals(phone, HeiCarApplication.consignee_address.getString("phoneNumber"));
		// The first broadcast sent is the one that tells the personal centre to refresh.
		assertEquals(PersonalFragment.BROAD, shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void registerNeedsTheCodeMatchingPasswordsAndTheAgreement() throws Exception {
		String phone = newPhone();
		RegisterActivity reg = start(RegisterActivity.class, null);
		type(reg, R.id.et_phone, phone);
		click(reg, R.id.btn_yanzhengma);
		awaitToast("验证码获取成功！");
		// server.sms gives the code the server generated for this phone, as the user would read it
		// from a text message.
		type(reg, R.id.et_yanzhengma, server.sms(phone));
		type(reg, R.id.tv_userName, "rider12");
		type(reg, R.id.et_pwd, "secret1");
		type(reg, R.id.et_re_pwd, "secret2");
		((TextView) reg.findViewById(R.id.et_re_pwd)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		// A mismatch is reported as soon as the keyboard's done action is taken on the second
		// password field.
		assertEquals("密码不匹配，请重新输入！", toast());
		// Clearing the toasts makes sure the next assertion sees a new toast from the register
		// button, not the old one.
		ShadowToast.reset();
		click(reg, R.id.btn_register);
		assertEquals("密码不匹配，请重新输入！", toast());
		type(reg, R.id.et_re_pwd, "secret1");
		click(reg, R.id.btn_register);
		// With matching passwords the agreement is the next check.
		assertEquals("请先阅读用户服务协议！", toast());
		click(reg, R.id.tv_agreement);
		// Type 3 is the agreement page in WebViewActivity.
		assertEquals(3, next(reg).getIntExtra(WebViewActivity.TYPE, 0));
		click(reg, R.id.iv_choose_no);
		// Tapping the unticked box shows the ticked one, which is what register checks.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.iv_choose_yes).getVisibility());
		click(reg, R.id.btn_register);
		awaitToast("注册成功！");
		assertTrue(reg.isFinishing());
		// The new account can log in by its nick name on a direct call to the server.
		assertEquals("1", post("login", "userName=rider12&password=secret1").getString("state"));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
		String phone = newPhone();
		register(phone, "rider13", "secret1");
		GetPwdOneActivity one = start(GetPwdOneActivity.class, null);
		click(one, R.id.tv_next);
		// The phone number is checked on the screen before any request is made.
		assertEquals("请输入电话号码！", toast());
		type(one, R.id.et_phone_number, phone);
		click(one, R.id.btn_yanzhengma);
		awaitToast("获取验证码成功！");
		type(one, R.id.et_identifying_code, server.sms(phone));
		click(one, R.id.tv_next);
		Intent two = next(one);
		assertEquals(GetPwdTwoActivity.class.getName(), started(two));
		// The second screen is started with the very intent the first one built, so it gets
		// whatever extras that screen put in.
		GetPwdTwoActivity reset = start(GetPwdTwoActivity.class, two);
		type(reset, R.id.et_pwd, "newpass1");
		type(reset, R.id.et_re_pwd, "newpass1");
		click(reset, R.id.tv_done);
		awaitToast("修改成功！");
		assertEquals(LoginActivity.class.getName(), started(next(reset)));
		// The new password works on a direct login with the phone number.
		assertEquals("1", post("login", "userName=" + phone + "&password=newpass1").getString("state"));
	}

	@Test
	public void changePasswordChecksTheScreenThenTheServer() throws Exception {
		loggedIn("rider14");
		ChangePasswordActivity change = start(ChangePasswordActivity.class, null);
		type(change, R.id.et_old_pwd, "secret1");
		type(change, R.id.et_new_pwd, "abc");
		type(change, R.id.et_renew_pwd, "abc");
		click(change, R.id.tv_commit);
		// Length is checked on the screen: "abc" is under 6 characters.
		assertEquals("新密码长度不能小于6位!", toast());
		type(change, R.id.et_old_pwd, "wrong11");
		type(change, R.id.et_new_pwd, "newpass1");
		type(change, R.id.et_renew_pwd, "newpass1");
		click(change, R.id.tv_commit);
		// Only the server knows the old password, so this toast is awaited.
		awaitToast("原密码错误");
		type(change, R.id.et_old_pwd, "secret1");
		click(change, R.id.tv_commit);
		awaitToast("密码修改成功！");
		assertTrue(change.isFinishing());
	}

	@Test
	public void consigneeAddressIsEditedRowByRowAndSaved() throws Exception {
		loggedIn("rider15");
		EditConsigneeAddressActivity edit = start(EditConsigneeAddressActivity.class, null);
		XListViewWidget rows = edit.findViewById(R.id.list_v);
		click(edit, R.id.tv_save);
		// Saving with empty rows is refused on the screen.
		assertEquals("请将信息填写完整！", toast());

		clickRow(rows, 2);
		Intent nameIntent = next(edit);
		// The name screen is given 20 characters; the assertion below shows only the first 18 are
		// kept.
		EditNickNameActivity name = start(EditNickNameActivity.class, nameIntent.putExtra(EditNickNameActivity.DATA, "一二三四五六七八九十一二三四五六七八九十"));
		assertEquals("一二三四五六七八九十一二三四五六七八", text(name.getWindow().getDecorView(), R.id.name_et));
		type(name, R.id.name_et, "张三");
		click(name, R.id.edit_bt_xt);
		// Robolectric doesn't deliver results between activities by itself, so the name screen's
		// result is handed to the edit screen here.
		shadowOf(edit).receiveResult(nameIntent, Activity.RESULT_OK, shadowOf(name).getResultIntent());
		clickRow(rows, 4);
		Intent idIntent = next(edit);
		EditNickNameActivity id = start(EditNickNameActivity.class, idIntent);
		type(id, R.id.et_email, "110105194912310021");
		click(id, R.id.edit_bt_xt);
		// This number fails the check digit, while the one ending in X below passes.
		assertEquals("身份证无效，不是合法的身份证号码。", toast());
		type(id, R.id.et_email, "11010519491231002X");
		click(id, R.id.edit_bt_xt);
		shadowOf(edit).receiveResult(idIntent, Activity.RESULT_OK, shadowOf(id).getResultIntent());
		clickRow(rows, 3);
		// Each picker dialog is confirmed without moving, so its first choice is taken; for sex
		// this is the value asserted below.
		tap(ReflectionHelpers.getField(ReflectionHelpers.getField(edit, "sexDialog"), "xt_ok"));
		clickRow(rows, 6);
		tap(ReflectionHelpers.getField(ReflectionHelpers.getField(edit, "areaDialog"), "xt_ok"));
		clickRow(rows, 9);
		tap(ReflectionHelpers.getField(ReflectionHelpers.getField(edit, "schoolDayDialog"), "xt_ok"));
		// Rows 7 and 8 each start a screen, and its result is given directly as school and
		// department.
		for (int row = 7; row <= 8; row++) {
			clickRow(rows, row);
			shadowOf(edit).receiveResult(next(edit), Activity.RESULT_OK,
					new Intent().putExtra(EditNickNameActivity.DATA, row == 7 ? "理工大学" : "计算机系"));
		}
		click(edit, R.id.tv_save);
		((View) ReflectionHelpers.getField(ReflectionHelpers.getField(edit, "sureDialog"), "bt_ok")).performClick();
		awaitToast("修改成功！");
		BObject saved = new SQlite(app, "heicar_db").getConsigneeAddress();
		assertEquals("张三", saved.getString("name"));
		assertEquals("男", saved.getString("sex"));
		assertEquals("11010519491231002X", saved.getString("idCardNumber"));
		assertEquals("北京市 | 北京市 | 东城区", saved.getString("area"));
		assertEquals("计算机系", saved.getString("department"));
		// The grade comes from the school day picker, and its text ends in the year mark.
		assertTrue(saved.getString("grade").endsWith("年"));
		assertEquals("com.mivazo.heicar.activity.SubmitOrderActivity",
				shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void helpPageLoadsTheUrlThatTheServerGives() throws Exception {
		// Type 4 with a title: the title is shown in the top bar, and the page address comes from
		// the server.
		Intent intent = new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.TYPE, 4)
				.putExtra(WebViewActivity.TITLE, "退车说明");
		WebViewActivity help = start(WebViewActivity.class, intent);
		assertEquals("退车说明", text(help.getWindow().getDecorView(), R.id.top_title_xt));
		WebView web = help.findViewById(R.id.web_v);
		String url = "http://www.carrental.example/service/files/help4.html";
		// The address is only known once the server answers, so the test waits until the WebView
		// has loaded it.
		await(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
		// An empty form is still sent as a POST; the page must hold the help text.
		assertTrue(fetch(url, "").contains("退车/丢车说明"));
	}
}
