/*
 * Checks the in-app browser and the big image viewer. The first test fixes a location through
 * clsp.lat, clsp.lng and clsp.city and waits until the home page has taken it. It then signs in
 * and reads the address the chauffeur page loads, and reaches the inspection screen through the
 * all-services page to read the HTML the browser was given. page() reads these from the WebView's
 * shadow, since it loads nothing. clearFix removes the location properties and the wizard's
 * answers after each test.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lanvavio.clsp.activity.BrowserActivity;
import com.lanvavio.clsp.bean.SafeSelfBean2;
import com.lanvavio.clsp.insurance.SafeDriverActivity;
import com.lanvavio.clsp.insurance.SafeImageActivity;
import com.lanvavio.clsp.newactivity.BigImageActivity;
import com.lanvavio.clsp.newactivity.CarServiceActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.photoview.PhotoView;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.utils.ApplicationHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/**
 * Job 20: the in-app browser (the chauffeur link from the home tab, a page fetched from the server and laid out),
 * the big image viewer; and the rules they rest on (a page the server lacks closes the browser).
 * Robolectric's WebView fetches nothing: the tests check the address the browser loads, or the page it was given.
 */
public class BrowserTest extends OrderSteps {

	@After
	public void clearFix() {
		ApplicationHelper.setSafeSelfBean(null);
		System.clearProperty("clsp.lat");
		System.clearProperty("clsp.lng");
		System.clearProperty("clsp.city");
	}

	private static ShadowWebView page(Activity browser) {
		// The shadow records the last URL and the last data the screen asked the WebView to load.
		return shadowOf((WebView) browser.findViewById(R.id.jhrz_browser));
	}

	@Test
	public void chauffeurLinkAndServersPageInTheBrowser() throws Exception {
		System.setProperty("clsp.lat", "30.66");
		System.setProperty("clsp.lng", "104.06");
		System.setProperty("clsp.city", "成都市");
		HomePage home = launch();
		// The chauffeur address carries the located point, so the tap waits until the home page
		// has located.
		until(HomePage::isLocationed);
		mobile = signIn();

		// E代驾 on the home tab: the partner's page for where the user is, with the channel and phone
		tap(home, R.id.home_daijia);
		BrowserActivity chauffeur = (BrowserActivity) next(home);
		Uri url = Uri.parse(page(chauffeur).getLastLoadedUrl());
		// Scheme, host and path are compared without the query, so parameter order does not
		// matter.
		assertEquals("http://edaijia.example/daijia", url.getScheme() + "://" + url.getHost() + url.getPath());
		// the fix, in the partner map's coordinates (a few hundred metres off)
		assertEquals(104.06, Double.parseDouble(url.getQueryParameter("lng")), 0.02);
		assertEquals(30.66, Double.parseDouble(url.getQueryParameter("lat")), 0.02);
		assertEquals("clsp", url.getQueryParameter("from"));
		assertEquals(mobile, url.getQueryParameter("phone"));
		assertEquals("网页", chauffeur.tvTitle.getText().toString());

		// the inspection banner's page: fetched from the server and laid out in the browser
		tap(home, R.id.home_all);
		Activity all = next(home);
		tap(all, R.id.find_cheliangjiance);
		CarServiceActivity inspection = (CarServiceActivity) next(all);
		// Waits for a banner click listener other than the activity itself, so the tap reaches the
		// handler that opens the help page.
		until(() -> inspection.findViewById(R.id.cars_iv_top).hasOnClickListeners()
				&& shadowOf((ImageView) inspection.findViewById(R.id.cars_iv_top)).getOnClickListener() != inspection);
		tap(inspection, R.id.cars_iv_top);
		BrowserActivity help = (BrowserActivity) next(inspection);
		assertEquals("检测项目说明", help.tvTitle.getText().toString());
		// The help page is set through loadDataWithBaseURL once the server's HTML has come.
		until(() -> page(help).getLastLoadDataWithBaseURL() != null);
		String html = page(help).getLastLoadDataWithBaseURL().data;
		// The first detection item from the server's catalog must appear as a list item, so the
		// page was built from the server's data.
		String first = Server.state().catalog.getJSONObject("detection").getJSONArray("items").getString(0);
		assertTrue(html, html.contains("<li>" + first + "</li>"));
	}

	/** A page the server does not have: the browser says so and closes */
	@Test
	public void pageTheServerLacksClosesTheBrowser() throws Exception {
		launch();
		// isCheck is set and the address is one the server does not have.
		BrowserActivity browser = open(BrowserActivity.class, new Intent()
				.putExtra("URL", "http://app.servicehub.example/app/detection/none.html").putExtra("isCheck", true));
		until(browser::isFinishing);
		assertEquals("界面加载失败", toast());
		// Nothing was laid out: the browser closed without loading data.
		assertNull(page(browser).getLastLoadDataWithBaseURL());
	}

	/** The insurance photos step: tapping a photo shows it big; tapping the big one closes the viewer */
	@Test
	public void bigImageShowsThePhotoTapped() throws Exception {
		launch();
		mobile = signIn();
		// the quote wizard's shared answers, as its first step (AskPrice2Activity) starts them; job 30 walks it
		ApplicationHelper.setSafeSelfBean(new SafeSelfBean2());
		Activity drivers = open(SafeDriverActivity.class);
		tap(drivers, R.id.btn_next);
		SafeImageActivity photos = (SafeImageActivity) next(drivers);
		Drawable photo = ((ImageView) photos.findViewById(R.id.idcard0)).getDrawable();
		tap(photos, R.id.idcard0);
		BigImageActivity big = (BigImageActivity) next(photos);
		PhotoView image = (PhotoView) big.findViewById(R.id.image);
		// assertSame checks that the viewer shows the very drawable tapped, not just a similar
		// image.
		assertSame(photo, image.getDrawable());
		assertTrue(image.isShown());
		// Tapping the big image closes the viewer.
		tap(big, R.id.image);
		assertTrue(big.isFinishing());
	}
}
