/*
 * Helpers shared by the tests of screens reached from the home page. launch and meTab keep the
 * launcher's controller in a field so that backHome can later pause and resume it. nextController
 * turns the last intent a screen started into a running screen. The dialog, list and toast helpers
 * act on what is on top, and the tap helpers call idle() after each click. launch or meTab must
 * run before backHome, because launcher is null until then.
 */
package com.lanvavio.clsp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanvavio.clsp.newactivity.HomePage;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Shared steps of the tests of the screens reached from the "me" tab and the home tab: the
 * launcher kept as a controller (so it can be resumed when a screen closes), the app's dialogs
 * and the results that screens hand back.
 */
public abstract class MeTabTest extends AppTest {
	/**
	 * Set only by launch; backHome uses it.
	 */
	private ActivityController<HomePage> launcher;
	/** The mobile of the user meTab signed in */
	protected String mobile;

	/** Opens the launcher and lets its splash pass. */
	protected HomePage launch() {
		launcher = Robolectric.buildActivity(HomePage.class).setup();
		idle();
		pass(Duration.ofSeconds(5));
		return launcher.get();
	}

	/** Opens the launcher, signs a new user in and opens the "me" tab. */
	protected HomePage meTab() throws Exception {
		HomePage home = launch();
		mobile = signIn();
		tap(home, R.id.dock4);
		return home;
	}

	/** The launcher comes back to the front, as when the screen on top of it is closed. */
	protected void backHome() {
		launcher.pause().resume();
		idle();
	}

	/** Opens the screen that the given one started last, as a controller (to pause and resume it). */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> ActivityController<T> nextController(Activity from) throws Exception {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call does
		// not open the same screen again.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The class is loaded from the intent's component name, so the cast to T is unchecked; a T
		// that does not match fails only where the result is used.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// The screen is built with the started intent itself, so the extras its opener put in
		// reach it.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		idle();
		return controller;
	}

	/** The texts of the dialog on top ("" with none). */
	protected static String dialogText() {
		Dialog d = dialog();
		// The decor view takes in every view of the dialog's window, so title, message and buttons
		// are all in the text.
		return d == null ? "" : shown(d.getWindow().getDecorView());
	}

	/** Waits until the dialog on top shows the text. */
	protected static void untilDialog(String text) throws InterruptedException {
		until(() -> dialogText().contains(text));
	}

	/** Waits until the waiting circle (and any dialog) is gone. */
	protected static void untilNoDialog() throws InterruptedException {
		until(() -> dialog() == null);
	}

	protected static void tapDialog(int id) {
		// If no dialog is showing at all, this throws NullPointerException rather than the
		// AssertionError below.
		View view = dialog().getWindow().findViewById(id);
		if (view == null)
			throw new AssertionError("no such view in the dialog");
		view.performClick();
		idle();
	}

	/** Picks the row showing the text in the list dialog (ClspListDialog) on top. */
	protected static void pick(String text) {
		ListView list = (ListView) dialog().getWindow().findViewById(R.id.dialog_list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by String.valueOf of the adapter item, so the item's string form
			// must equal the text exactly.
			if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				// No row view is passed, so the list's item listener gets a null view and has only
				// the position.
				list.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + shown(list));
	}

	/** Taps the row at position of a list (header rows count). */
	protected static void tapRow(AdapterView<?> list, int position) {
		// getView builds a fresh row view for the listener instead of the one on screen; header
		// rows count, so with one header the first item is at position 1.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Hands the result the closed screen set back to the screen that started it for a result. */
	protected static void handBack(Activity from, Activity to) {
		Intent request = from.getIntent();
		// The closed screen's own starting intent is passed as the request, which is how
		// receiveResult finds the request this result answers.
		shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle();
	}
}
