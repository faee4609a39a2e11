/*
 * Drives the launcher's events tab against the test's Server, follows one event into its browser
 * page, checks copying and sharing there, and returns to the launcher through the page's "more
 * events" button. start builds the launcher and keeps its controller. eventsTab taps the dock
 * while holding the Server.class lock. events pulls the inner ListView out of the pull-to-refresh
 * widget. The second test sets the location properties before start, and clearFix removes them
 * after every test.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.newactivity.BrwShareActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.server.Server;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 19: the events tab (the server's events, an event's page, sharing it, back to the events tab); and the rule
 * it rests on (the city sent only when known).
 */
public class EventTest extends OrderSteps {

	/**
	 * Kept so the first test can hand the "more events" intent to this same activity instance
	 * through newIntent.
	 */
	private ActivityController<HomePage> launcher;

	private HomePage start() {
		launcher = Robolectric.buildActivity(HomePage.class).setup();
		idle();
		// Five seconds covers the splash's four-second fade before the tabs are used.
		pass(Duration.ofSeconds(5));
		return launcher.get();
	}

	/**
	 * Taps the events tab. The tab asks the server for the events before it adds its page; on a device the page is
	 * there long before any answer, but here the loopback server can answer while Robolectric is still in the tap,
	 * so the server holds its answer until the tap is over, as a network's delay does.
	 */
	private static ListView eventsTab(HomePage home) {
		synchronized (Server.class) {
			home.findViewById(R.id.dock2).performClick();
		}
		// The server's answer can only arrive once the lock is released; idle then runs what it
		// posted to the main looper.
		idle();
		return events(home);
	}

	private static ListView events(HomePage home) {
		return ((PullToRefreshListView) home.eventss.getView().findViewById(R.id.event_prl_el)).getRefreshableView();
	}

	private static String get(String url) throws Exception {
		// Reads the page itself to check the server's content, not just the URL the WebView was
		// given; try-with-resources closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void eventsListPageShareAndMoreEvents() throws Exception {
		HomePage home = start();
		ListView list = eventsTab(home);
		// The newest event appearing means the server's list has arrived and been bound.
		until(() -> shown(list).contains("保养套餐八折"));
		// no city known: every city's events, newest first, with their dates
		String texts = shown(list);
		assertTrue(texts, texts.contains("成都车友自驾游报名") && texts.contains("03-15") && texts.contains("2016"));
		// Newest first: the newer event's text comes earlier in the shown rows.
		assertTrue(texts.indexOf("保养套餐八折") < texts.indexOf("成都车友自驾游报名"));
		assertFalse(home.eventss.getView().findViewById(R.id.dog).isShown());

		// the event's page: its title, the server's page loaded in the browser
		tapRow(list, "成都车友自驾游报名");
		BrwShareActivity page = (BrwShareActivity) next(home);
		assertEquals("成都车友自驾游报名", page.tvTitle.getText().toString());
		String link = Server.baseUrl() + "/news/3.html";
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.brwshare_wv_browser)).getLastLoadedUrl());
		assertTrue(get(link).contains("周末龙泉山自驾游，限额50组家庭。"));

		// copying the link, sharing through the share sheet
		tap(page, R.id.brwshare_ib_copy);
		ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制链接", toast());
		tap(page, R.id.brwshare_ib_share);
		PopupWindow sheet = shadowOf(page.getApplication()).getLatestPopupWindow();
		assertTrue(sheet.isShowing());
		sheet.getContentView().findViewById(R.id.share_wechatMoments).performClick();
		idle();
		assertEquals("分享失败：无法连接WechatMoments", toast());

		// "more events" goes back to the launcher's events tab
		tap(home, R.id.dock1);
		page.btnRight2.performClick();
		Intent more = shadowOf(page).getNextStartedActivity();
		assertEquals(HomePage.class.getName(), more.getComponent().getClassName());
		// the one launcher gets it (onNewIntent), as its launch mode makes Android do
		ActivityInfo info = home.getPackageManager().getActivityInfo(more.getComponent(), 0);
		// The intent is not routed on its own here, so the manifest's single-task mode, which
		// makes Android reuse the instance, is checked before delivering it by hand.
		assertEquals("HomePage's launch mode", ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
		launcher.newIntent(more);
		idle();
		assertTrue(home.eventss.isVisible());
		assertFalse(HomePage.home.isVisible());
	}

	@After
	public void clearFix() {
		// System properties are process-wide; clearing them keeps one test's fix out of the next.
		System.clearProperty("clsp.lat");
		System.clearProperty("clsp.lng");
		System.clearProperty("clsp.city");
	}

	/** Located in 绵阳: the events of that city and of every city, not those of another city */
	@Test
	public void cityKnownShowsItsEventsAndThoseOfEveryCity() throws Exception {
		System.setProperty("clsp.lat", "31.47");
		System.setProperty("clsp.lng", "104.68");
		System.setProperty("clsp.city", "绵阳市");
		HomePage home = start();
		// The events request must wait until the city is known, or it goes out without one and
		// brings every city's events.
		until(HomePage::isLocationed);
		ListView list = eventsTab(home);
		until(() -> shown(list).contains("保养套餐八折"));
		// The Chengdu event belongs to another city, so it is missing even though the every-city
		// event shows.
		assertFalse(shown(list).contains("成都车友自驾游报名"));
	}
}
