package com.mivazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.mivazo.activity.FlashVersionActivity;
import com.mivazo.activity.GuidAcyivity;
import com.mivazo.activity.LoginActivity;
import com.mivazo.activity.MainActivity;
import com.mivazo.activity.WelcomeActivity;
import com.mivazo.dialog.NomalDialog;
import com.mivazo.fragment.MyCarFragment;
import com.mivazo.fragment.PersonalFragment;
import com.mivazo.heicar.Const;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.heicar.NetState;
import com.mivazo.heicar.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The start, the update, the main screen, the network and home keys. */
public class StartJobsTest extends AppTestBase {

	@Test
	public void firstRunShowsTheGuideAndLaterRunsAskForTheUpdate() throws Exception {
		WelcomeActivity welcome = start(WelcomeActivity.class, null);
		idleFor(1000);
		assertNull(next(welcome));
		idleFor(1000);
		assertEquals(GuidAcyivity.class.getName(), started(next(welcome)));

		GuidAcyivity guide = start(GuidAcyivity.class, null);
		click(guide, R.id.iv_enter);
		assertEquals(MainActivity.class.getName(), started(next(guide)));

		WelcomeActivity again = start(WelcomeActivity.class, null);
		assertEquals(MainActivity.class.getName(), started(next(again)));
		Intent update = awaitNext(again);
		assertEquals(FlashVersionActivity.class.getName(), started(update));
		assertTrue(update.getStringExtra(FlashVersionActivity.DATA).endsWith("/files/heicar.apk"));
	}

	@Test
	public void updateDownloadsThePackageWithANotification() throws Exception {
		Intent intent = new Intent(app, FlashVersionActivity.class).putExtra(FlashVersionActivity.DATA,
				"http://rental.example/files/heicar.apk");
		FlashVersionActivity update = start(FlashVersionActivity.class, intent);
		click(update, R.id.ok_bt);
		assertTrue(update.isFinishing());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("开始下载资源", notificationText(nm));
		await(() -> notificationText(nm).startsWith("下载完成"));
		assertEquals(16683, new File(Const.PATH_IMG, "heicar.apk").length());

		FlashVersionActivity cancelled = start(FlashVersionActivity.class, intent);
		click(cancelled, R.id.main_ly);
		assertTrue(cancelled.isFinishing());
	}

	private static String notificationText(NotificationManager nm) {
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		return n.extras.getString(Notification.EXTRA_TEXT);
	}

	@Test
	public void bottomBarSwitchesTabsAndBackAsksBeforeLeaving() throws Exception {
		MainActivity main = start(MainActivity.class, null);
		tab(main, 1).performClick();
		assertTrue(shown(main) instanceof MyCarFragment);
		tab(main, 2).performClick();
		assertEquals(LoginActivity.class.getName(), started(next(main)));
		tab(main, 3).performClick();
		assertTrue(shown(main) instanceof PersonalFragment);

		NomalDialog exit = ReflectionHelpers.getField(main, "d_exit");
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(exit.isShown());
		ViewGroup root = (ViewGroup) main.findViewById(R.id.main_ly);
		root.getChildAt(root.getChildCount() - 1).findViewById(R.id.cancle_bt).performClick();
		assertFalse(exit.isShown());
	}

	@Test
	public void connectivityChangeIsBroadcastAsNetTypeAndNoNetworkIsShown() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idleFor(10);
		Intent netType = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (HeiCarApplication.NET_TYPE.equals(i.getAction()))
				netType = i;
		}
		assertFalse(netType.getBooleanExtra("type", true));
		assertTrue(NetState.isConnect);

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idleFor(10);
		assertEquals(Const.NO_NET, toast());
		assertFalse(NetState.isConnect);
	}

	@Test
	public void homeKeyLeavesForTheHomeScreen() {
		MainActivity main = start(MainActivity.class, null);
		main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
		idleFor(10);
		assertNull(shadowOf(app).getNextStartedActivity());
		main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idleFor(10);
		assertTrue(shadowOf(app).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
