/*
 * Base of the Robolectric tests. Before each test it starts the server and puts its address in the
 * clsp.server system property, then wipes the app's stored files and its static location state.
 * Screens run on Robolectric's paused main looper: open() and next() build activities through
 * their whole lifecycle, tap() and type() act on views, and each action is followed by idle() so
 * posted work runs before anything is checked. until() polls with real sleeps, because server
 * answers come on background threads. shown() flattens visible texts for assertions, and signIn
 * builds on all of these to log a new account in.
 */
package com.lanvavio.clsp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvavio.clsp.activity.LoginActivity;
import com.lanvavio.clsp.cmd.DataSave;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared helper of the app's tests: starts the stand-in server with fresh state before each test,
 * points the app at it (clsp.server), and drives screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void startServer() throws Exception {
		// Set before any screen is built, so every request of this test goes to this test's
		// server.
		System.setProperty("clsp.server", Server.start());
	}

	/** Opens a screen as Android does (create, start, resume, visible). */
	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs create, start, resume and makes the window visible; idle() then runs what
		// those steps posted.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	/** Opens the screen that the given one started last. */
	protected static Activity next(Activity from) throws Exception {
		// The intent is consumed here, so calling next twice for one start fails with the message
		// below.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/** Runs what is due on the main thread. */
	protected static void idle() {
		// Runs only tasks already due at the looper's current time; delayed ones need pass().
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the given time pass on the main thread's clock. */
	protected static void pass(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}

	/** Waits, running the main thread, until the answer of the server has come (10 s at most). */
	protected static void until(BooleanSupplier condition) throws InterruptedException {
		// The deadline is 10 s of real time, not looper time.
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			// idle() comes before the check, so answers posted since the last pass are delivered;
			// a condition already true returns at once without sleeping.
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.nanoTime() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	protected static void until(Activity activity, String text) throws InterruptedException {
		until(() -> shown(activity.getWindow().getDecorView()).contains(text));
	}

	protected static String shown(Activity activity) {
		return shown(activity.getWindow().getDecorView());
	}

	/** The texts a user sees in the view tree, one a line. */
	protected static String shown(View view) {
		StringBuilder sb = new StringBuilder();
		// A null view gives an empty string rather than failing.
		if (view != null)
			collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		// isShown is false when the view or any ancestor is not visible, so a hidden branch is
		// skipped whole.
		if (!view.isShown())
			return;
		// Buttons and edit fields are TextViews too, so their labels and contents count; empty
		// texts add no line, and a parent's text comes before its children's.
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0)
				sb.append(text).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++)
				collect(group.getChildAt(i), sb);
		}
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void tap(Activity activity, int id) {
		View view = activity.findViewById(id);
		// A missing view fails with its resource entry name rather than a NullPointerException.
		if (view == null)
			throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
		view.performClick();
		idle();
	}

	/**
	 * Each test starts as on a fresh install. The app's static fields live on between tests in the same JVM:
	 * DataSave's static context stays the first test's Application, so what it stored (login, first-open flag,
	 * city) would reach the next test. So the files the app keeps through DataSave are cleared, and the city
	 * and the "located" flag held in memory too.
	 */
	@Before
	public void freshInstall() {
		// These are static, so without this the previous test's city and located flag would carry
		// over.
		ApplicationHelper.setCityName(null);
		HomePage.isLocationed = false;
		for (String file : new String[] { "userInfo", "userSetting", "carInfo", "productInfo", "pushInfo", "isRun" })
			DataSave.getInstance().clearData(file);
	}

	/** The password of the accounts signIn registers */
	protected static final String PASSWORD = "secret1";
	private static int signIns;

	/**
	 * Makes a registered, logged-in user, so a test can start logged in: registers a new mobile on the server
	 * (the app's own GetData asks for the SMS code and registers, fields encrypted as RegisterActivity does;
	 * plate 川A12345), then logs in as a user does in LoginActivity (types mobile and password, taps login) and
	 * waits until it has stored the token, the user's info and car and closed itself.
	 * Returns the mobile; the password is PASSWORD, the server's account Server.state().byMobile(mobile).
	 */
	protected static String signIn() throws Exception {
		// The counter is incremented before formatting and padded to four digits, so the first
		// call in a run ends in 0001 and no call repeats a mobile.
		String mobile = String.format("1380000%04d", ++signIns);
		AES aes = AES.getInstance();
		// The SMS code is requested first, so the server has a code for this mobile when smsCode
		// reads it.
		GetData.getInstance().getCaptcha(aes.encrypt(mobile));
		JSONObject registered = GetData.getInstance().register(aes.encrypt(mobile), aes.encrypt(PASSWORD), null,
				aes.encrypt(Server.smsCode(mobile)), "川A12345");
		// A null answer or any result code other than "0" stops the test here.
		if (registered == null || !"0".equals(registered.getJSONObject("result").getString("code")))
			throw new AssertionError("could not register " + mobile + ": " + registered);
		LoginActivity login = open(LoginActivity.class);
		// The fields are filled directly, and the login screen finishing marks a completed login.
		login.ed_phone.setText(mobile);
		login.ed_password.setText(PASSWORD);
		tap(login, R.id.btn_login);
		until(login::isFinishing);
		return mobile;
	}

	/**
	 * The dialog shown last if it is still showing (ClspAlert, ClspDialog, the update dialog...), else null;
	 * its texts: shown(dialog().getWindow().getDecorView()).
	 */
	protected static Dialog dialog() {
		// getLatestDialog can return a dialog already dismissed, hence the isShowing filter.
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}
}
