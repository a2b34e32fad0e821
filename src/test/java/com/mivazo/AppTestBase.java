/*
 * Gives every Robolectric test a running RentalServer, reached by the app as the JVM's HTTP proxy,
 * plus helpers that find, type into, click and tap the app's views and wait for its background
 * work. The server is made once and shared by all tests in the JVM, and the proxy properties are
 * set before each test and cleared after it. The helpers post and fetch call the server directly,
 * and register and loggedIn use them to create users and store them as the app would after a
 * login.
 */
package com.mivazo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivazo.activity.MainActivity;
import com.mivazo.heicar.HeiCarApplication;
import com.mivazo.heicar.R;
import com.mivazo.heicar.SQlite;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import rental.RentalServer;

/**
 * Runs the app in Robolectric against the rental stand-in, reached as the JVM's HTTP proxy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public abstract class AppTestBase {
	/**
	 * Static, so one server with its users serves every test in the JVM.
	 */
	protected static RentalServer server;
	/**
	 * Counts phones handed out in this JVM; newPhone adds it to a per-process offset.
	 */
	private static int phones = 0;
	protected Application app;

	/** Each test is a new process of the app: the tab that MainActivity keeps starts at none. */
	@Before
	public void startServer() throws Exception {
		if (server == null)
			server = new RentalServer(Paths.get("stubs/server"), 0, "2.0");
		// Routes the app's plain HttpURLConnection traffic through the server, whatever host the
		// app names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		app = RuntimeEnvironment.getApplication();
		// MainActivity keeps its tab in a static field, which would otherwise carry over between
		// tests in one JVM.
		MainActivity.id = 0;
	}

	@After
	public void clearProxy() {
		// A test may point the proxy elsewhere (see closedPort), so both properties are dropped to
		// stop that reaching later code.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Idles the main looper until done holds, as the app's background answers arrive. */
	protected static void await(BooleanSupplier done) throws InterruptedException {
		// Fails after 15 seconds rather than hanging when the expected state never comes.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs what the app's worker threads posted to the main looper, then sleeps 10 ms to
			// give those threads time.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <A extends Activity> A start(Class<A> cls, Intent intent) {
		ActivityController<A> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
		// setup takes the activity through create, start and resume; the idle then runs anything
		// they posted.
		A activity = c.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(toast()));
	}

	protected static Intent next(Activity activity) {
		// Takes the intent off the shadow's queue, so each started activity is read once.
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static Intent awaitNext(Activity activity) throws InterruptedException {
		// A one-element array lets the lambda pass the intent it found back out.
		Intent[] started = new Intent[1];
		await(() -> (started[0] = next(activity)) != null);
		return started[0];
	}

	protected static String started(Intent intent) {
		return intent.getComponent().getClassName();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	protected static View tab(MainActivity main, int index) {
		// The first child of bot_ly holds one view per tab; index picks the tab and ly_main is the
		// part that takes the click.
		ViewGroup bar = (ViewGroup) ((ViewGroup) main.findViewById(R.id.bot_ly)).getChildAt(0);
		return bar.getChildAt(index).findViewById(R.id.ly_main);
	}

	protected static Fragment shown(MainActivity main) {
		// Advances the looper 100 ms so pending fragment transactions and short delays run before
		// the fragment is read.
		idleFor(100);
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_ly);
	}

	/** A finger pulling the view down (dy > 0) or up (dy < 0). */
	protected static void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		// For dy 200 the finger goes 300, 350, 500, then lifts at 500, 10 ms between events, at x
		// 100.
		int[] ys = { 300, 300 + dy / 4, 300 + dy, 300 + dy };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 100, ys[i], 0));
	}

	/** A call made straight to the stand-in, as another client would. */
	protected static JSONObject post(String action, String form) throws Exception {
		return new JSONObject(fetch("http://rental.example/service/" + action + ".do", form));
	}

	protected static String fetch(String url, String form) throws Exception {
		// The proxy is given here rather than taken from system properties, so direct calls reach
		// the server even while a test points those elsewhere.
		HttpURLConnection c = (HttpURLConnection) new URL(url)
				.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port())));
		// Writing a body makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			// Reads the whole answer before decoding it as UTF-8, so multi-byte characters are not
			// split.
			in.transferTo(body);
		}
		return body.toString("UTF-8");
	}

	/** A port where nothing listens: a proxy there fails every request. */
	protected static int closedPort() throws Exception {
		// Port 0 asks the system for a free port; it is closed on return, so connections there are
		// refused unless something takes it meanwhile.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	/** A new phone number for each user that a test registers. */
	protected static String newPhone() {
		// "139" plus eight digits: with pid 12345 the offset is 345000, so the first call gives
		// 13900345001. Different processes get different blocks while fewer than 1000 numbers are
		// made.
		return String.format("139%08d", ++phones + (int) (ProcessHandle.current().pid() % 1000) * 1000);
	}

	/** Registers a user on the stand-in and returns its userId. */
	protected static String register(String phone, String name, String password) throws Exception {
		// A code must be requested before register will accept one; server.sms returns it.
		post("smscode", "type=1&phoneNumber=" + phone);
		String code = server.sms(phone);
		post("register", "phoneNumber=" + phone + "&password=" + password + "&verificationCode=" + code + "&userName=" + name);
		// Logs in with the phone number to learn the userId the server gave.
		return post("login", "userName=" + phone + "&password=" + password).getJSONObject("userObject").getString("userId");
	}

	/** Registers a user and keeps it as logged in, as LoginActivity does with the answer. */
	protected String loggedIn(String name) throws Exception {
		String phone = newPhone();
		register(phone, name, "secret1");
		// A second login gives both the user and its address objects to store.
		JSONObject answer = post("login", "userName=" + phone + "&password=secret1");
		JSONObject user = answer.getJSONObject("userObject");
		JSONObject a = answer.getJSONObject("addressObject");
		SQlite sql = new SQlite(app, "heicar_db");
		// Fills the same two tables that LoginActivity fills, so screens started afterwards find a
		// logged-in user.
		sql.insertMyInfo(user.getString("userId"), "secret1", name);
		sql.insertConsigneeAddress(a.getString("name"), a.getString("sex"), a.getString("idCardNumber"),
				a.getString("phoneNumber"), a.getString("area"), a.getString("school"), a.getString("department"),
				a.getString("grade"));
		// The application's static user and address are read back from the database, as the app
		// reads them.
		HeiCarApplication.user = sql.getUser();
		HeiCarApplication.consignee_address = sql.getConsigneeAddress();
		return user.getString("userId");
	}

	/** A tap: finger down and up on the view. */
	protected static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		// Down and up 50 ms apart at (1, 1), inside the view, so it counts as a tap and not a long
		// press.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** A tap on row position of a list (the header is position 0). */
	protected static void clickRow(ListView list, int position) {
		// getView builds a new row view for the position; the position is also passed as the row
		// id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}
}
