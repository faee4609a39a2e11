/*
 * Starts the launcher against the test's Server and checks the home tab, the update dialog, the
 * shown location, the dock's tabs, the first-run guide and the city picker. start opens HomePage
 * and lets four seconds pass so the splash has faded. Tests that change the server's catalog or
 * the location properties do so before start, since the app reads them while starting. clearFix
 * removes the location properties after each test, and names turns hot-service beans into the text
 * the screen is searched for.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.lanvavio.clsp.activity.FirstOpenActivity;
import com.lanvavio.clsp.activity.LoginActivity;
import com.lanvavio.clsp.activity.SelectLocationActivity;
import com.lanvavio.clsp.bean.BannerBean;
import com.lanvavio.clsp.bean.ServiceHotBean;
import com.lanvavio.clsp.fragment.NewHome;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.GetData;

import android.support.v4.view.ViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

/**
 * Jobs 1-3: start (splash, location, version check, home tab, dock), the first-run guide, choosing a city;
 * and the rules they rest on (no fix, no newer version, the orders tab needs a login).
 */
public class HomeTest extends AppTest {

	@After
	public void clearFix() {
		// System properties outlive the test; a fix left here would make the next test's start
		// locate.
		System.clearProperty("clsp.lat");
		System.clearProperty("clsp.lng");
		System.clearProperty("clsp.city");
	}

	/** The home tab after the splash: the tabs are shown once the 4 s fade is over. */
	private static HomePage start() {
		HomePage home = open(HomePage.class);
		pass(Duration.ofSeconds(4));
		return home;
	}

	/**
	 * Keeps the beans' order, so the first name is the first service the server gives.
	 */
	private static List<String> names(List<ServiceHotBean> hot) {
		List<String> names = new ArrayList<String>();
		for (ServiceHotBean h : hot)
			names.add(h.getName());
		return names;
	}

	@Test
	public void startLocatesChecksVersionAndShowsHomeTabAndDock() throws Exception {
		// Changed on the server's state before the app starts, so the version check at launch
		// already sees the newer version.
		JSONObject version = Server.state().catalog.getJSONObject("version");
		version.put("interiorVersion", "2").put("version", "1.1");
		System.setProperty("clsp.lat", "30.66");
		System.setProperty("clsp.lng", "104.06");
		System.setProperty("clsp.city", "成都市");

		HomePage home = start();
		// the splash is gone, the home tab and the dock are there
		assertEquals(View.GONE, home.findViewById(R.id.lead_home_image).getVisibility());
		assertTrue(home.dock.isShown());

		// the server's version is higher: the update dialog shows it with its log
		until(() -> dialog() != null);
		String update = shown(dialog().getWindow().getDecorView());
		// The dialog numbers the log's entries, so the first one follows "1、".
		assertTrue(update, update.contains("发现新版本") && update.contains("1.1") && update.contains("1、"
				+ version.getJSONArray("log").getString(0)));
		// 立即更新 closes it and opens the download link
		dialog().findViewById(R.id.dialog_ok).performClick();
		// dialog() turning null shows the OK button closed it.
		assertNull(dialog());

		// the fix's city, its coordinates kept
		assertTrue(HomePage.isLocationed());
		// The longitude comes from the property's text; the 1e-9 tolerance allows for rounding and
		// nothing more.
		assertEquals(104.06, HomePage.lng, 1e-9);
		assertEquals("成都市", HomePage.home.indexLocation.getText().toString());

		// the server's banners and the hot services for that city
		List<ServiceHotBean> hot = GetData.getInstance().getServiceHotList("成都市");
		// Waiting for the last expected name means the whole list has been drawn before each name
		// is checked.
		until(() -> shown(home).contains(hot.get(hot.size() - 1).getName()));
		String texts = shown(home);
		for (String name : names(hot))
			assertTrue(name, texts.contains(name));
		List<BannerBean> banners = GetData.getInstance().getBannerList2();
		// Banners can arrive after the first draw; the count matching the server's list means all
		// of them are bound.
		until(() -> HomePage.home.bannerPager.listBanner.size() == banners.size());
		assertEquals(banners.get(0).getTitle(), HomePage.home.bannerPager.listBanner.get(0).getTitle());

		// the dock switches its tabs: events, me (the orders tab is the login rule's test), home
		tap(home, R.id.dock2);
		assertTrue(home.eventss.isVisible());
		assertFalse(HomePage.home.isVisible());
		tap(home, R.id.dock4);
		assertTrue(home.newPerson.isVisible());
		// Nobody is signed in, so the "me" tab offers login.
		until(home, "登录 / 注册");
		tap(home, R.id.dock1);
		assertTrue(HomePage.home.isVisible());
		assertFalse(home.newPerson.isVisible());

		// with no network, the next start shows the banners it kept
		Server.stop();
		start();
		until(() -> HomePage.home.bannerPager.listBanner.size() == banners.size());
		assertEquals(banners.get(0).getTitle(), HomePage.home.bannerPager.listBanner.get(0).getTitle());
	}

	@Test
	public void withoutFixOrNewerVersionTheDefaultPlaceStaysAndNoDialogShows() throws Exception {
		HomePage home = start();
		// Waits until the hot services are drawn, so the app has heard from the server before the
		// missing dialog and the missing fix are checked.
		until(() -> HomePage.home.llHot.getChildCount() > 0);
		assertNull(dialog());
		assertFalse(HomePage.isLocationed());
		// no city is known: the home tab says so and offers the city choice
		assertEquals("定位失败", HomePage.home.indexLocation.getText().toString());
		// With no city, the hot services shown are those the server gives for the failure label
		// itself.
		assertTrue(shown(home).contains(names(GetData.getInstance().getServiceHotList("定位失败")).get(0)));
	}

	@Test
	public void ordersTabAsksToLogInWhenLoggedOut() throws Exception {
		HomePage home = start();
		tap(home, R.id.dock3);
		// the "please log in" dialog; the home tab stays
		String ask = shown(dialog().getWindow().getDecorView());
		assertTrue(ask, ask.contains("请先登录"));
		assertTrue(HomePage.home.isVisible());
		// The orders fragment was never added, not merely hidden.
		assertFalse(home.orderFragment.isAdded());
		dialog().findViewById(R.id.dialog_ok).performClick();
		idle();
		// The dialog's OK starts the login screen.
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// logged in, the same tap opens the orders tab
		signIn();
		tap(home, R.id.dock3);
		assertTrue(home.orderFragment.isVisible());
		assertFalse(HomePage.home.isVisible());
	}

	@Test
	public void firstOpenShowsTheGuideOnceAndItFinishesBackToHome() throws Exception {
		HomePage home = open(HomePage.class);
		// Only two seconds pass, less than the fade in start; by then the guide has been started.
		pass(Duration.ofSeconds(2));
		Activity guide = next(home);
		assertTrue(guide instanceof FirstOpenActivity);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
		assertEquals(4, pager.getAdapter().getCount());
		View end = guide.findViewById(R.id.btn_end);
		assertFalse(end.isShown());
		// swiping to the last page shows the end button
		pager.setCurrentItem(3);
		idle();
		assertTrue(shown(guide).contains("立即体验"));
		tap(guide, R.id.btn_end);
		assertTrue(guide.isFinishing());
		// Only the guide finishes; the launcher under it stays.
		assertFalse(home.isFinishing());

		// the next start shows no guide
		assertFalse(ApplicationHelper.isFirstOpen());
		HomePage again = open(HomePage.class);
		pass(Duration.ofSeconds(4));
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	@Test
	public void choosingACityFromTheServersListChangesTheHomeTab() throws Exception {
		HomePage home = start();
		NewHome tab = HomePage.home;
		tab.indexLocation.performClick();
		Activity select = next(home);
		assertTrue(select instanceof SelectLocationActivity);
		ListView list = (ListView) select.findViewById(R.id.city_list);
		until(() -> list.getAdapter() != null);
		// the provinces, then the cities of the one tapped
		assertTrue(shown(select).contains("四川"));
		// Position 0 is the first province, the one whose cities include 成都 and 绵阳.
		list.performItemClick(null, 0, 0);
		idle();
		ListView cities = (ListView) dialog().findViewById(R.id.dialog_list);
		String offered = shown(dialog().getWindow().getDecorView());
		assertTrue(offered, offered.contains("成都") && offered.contains("绵阳"));
		// Stays -1 if the city is missing; the loop keeps the last matching row.
		int mianyang = -1;
		for (int i = 0; i < cities.getAdapter().getCount(); i++)
			if ("绵阳".equals(cities.getAdapter().getItem(i)))
				mianyang = i;
		cities.performItemClick(null, mianyang, mianyang);
		idle();
		// Picking a city closes the picker and hands control back to the home tab.
		assertTrue(select.isFinishing());

		assertEquals("绵阳", tab.indexLocation.getText().toString());
		assertEquals("绵阳", ApplicationHelper.getCityName());
		// the hot services now are the server's for that city
		List<String> expected = names(GetData.getInstance().getServiceHotList("绵阳"));
		// Both the count and the first name must match, so a list still holding the old city's
		// services does not pass.
		until(() -> tab.llHot.getChildCount() == expected.size() && shown(tab.llHot).contains(expected.get(0)));
		for (String name : expected)
			assertTrue(name, shown(tab.llHot).contains(name));
	}
}
