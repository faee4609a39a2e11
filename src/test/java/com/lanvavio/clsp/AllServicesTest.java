/*
 * Drives the all-services page reached from the home tab. The signed-in test checks two things:
 * that one beauty item from the server's grid and each fixed entry start the expected screen, and
 * that the chauffeur, card and partner entries start the browser with their addresses. The
 * logged-out test checks that five entries ask for a login instead. entry() taps an entry, checks
 * the class of the started intent, opens that screen, waits through its loading and finishes it,
 * so every entry is tried from the same page.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.content.Intent;
import android.widget.GridView;

import com.lanvavio.clsp.activity.AllActivity;
import com.lanvavio.clsp.activity.BrowserActivity;
import com.lanvavio.clsp.activity.LoginActivity;
import com.lanvavio.clsp.activity.PeccancySearchActivity;
import com.lanvavio.clsp.insurance.AskPrice2Activity;
import com.lanvavio.clsp.newactivity.CarRescueActivity;
import com.lanvavio.clsp.newactivity.CarServiceActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.ISActivity;
import com.lanvavio.clsp.newactivity.NewCarHairdressingActivity;
import com.lanvavio.clsp.newactivity.NewMaintainActivity;
import com.lanvavio.clsp.newactivity.PointNavigationActivity;
import com.lanvavio.clsp.newactivity.SSPSelectBrandActivity;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.views.CircleDialog;

import org.junit.After;
import org.junit.Test;

/**
 * Job 24: the "all services" page (AllActivity holding Find): the server's beauty services and each entry opening
 * its screen; and the rule it rests on (the entries that need a login ask for it).
 */
public class AllServicesTest extends OrderSteps {

	@After
	public void clearWizard() {
		// @After runs even when the test failed, so the wizard's answers kept through
		// ApplicationHelper never reach the next test.
		ApplicationHelper.setSafeSelfBean(null);
	}

	/**
	 * The home tab's all button must start AllActivity; next() opens whatever was started, so the
	 * cast fails if anything else was.
	 */
	private static AllActivity allServices(HomePage home) throws Exception {
		tap(home, R.id.home_all);
		return (AllActivity) next(home);
	}

	/**
	 * Waits until the screen's loading circle is gone and no answer has come for 300 ms: a screen may load more
	 * than its one shared circle shows, and a late answer would close the circle of the next screen
	 */
	private static void loaded() throws InterruptedException {
		// A hard 10 s limit counted from the start, so a screen that never settles fails the test
		// instead of hanging it.
		long end = System.nanoTime() + 10_000_000_000L;
		long quietSince = System.nanoTime();
		// The loop ends only after 300 ms with nothing to do. Example: the circle hides at 0 ms,
		// then a second answer arrives at 120 ms and restarts the quiet clock, so the wait lasts
		// at least 420 ms.
		while (System.nanoTime() - quietSince < 300_000_000L) {
			// Checked before idle(), so work posted by background threads since the last pass
			// counts as activity and restarts the quiet time.
			if (!shadowOf(Looper.getMainLooper()).isIdle()
					|| CircleDialog.getInstance().dlg != null && CircleDialog.getInstance().dlg.isShowing())
				quietSince = System.nanoTime();
			idle();
			if (System.nanoTime() > end)
				throw new AssertionError("timed out waiting");
			// A real sleep lets the network threads post their answers; the looper alone would
			// never receive them.
			Thread.sleep(20);
		}
	}

	/**
	 * Taps the entry and opens the screen it started, which must be of the class given; once its loading is over
	 * the user goes back from it.
	 */
	private static Activity entry(Activity all, int id, Class<? extends Activity> screen) throws Exception {
		tap(all, id);
		// peekNextStartedActivity does not consume the intent, so next() below still finds it; the
		// message names the entry's resource so a failure points at it.
		Intent started = shadowOf(all).peekNextStartedActivity();
		assertNotNull(all.getResources().getResourceEntryName(id) + " opened nothing", started);
		assertEquals(screen.getName(), started.getComponent().getClassName());
		Activity opened = next(all);
		// Checked before and after loading, because a screen that closes itself on a failed load
		// would be finishing only after its answers arrive.
		assertFalse(opened.isFinishing());
		loaded();
		assertFalse(opened.isFinishing());
		// Finishing and idling returns to the all page, and the opened screen is returned so
		// callers can read the intent it got.
		opened.finish();
		idle();
		return opened;
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		HomePage home = launch();
		mobile = signIn();
		AllActivity all = allServices(home);
		assertTrue(shown(all).contains("全部") && shown(all).contains("车辆服务"));
		// the server's beauty services in the grid; one opens its shops
		GridView grid = (GridView) all.findViewById(R.id.type_gridview);
		// The grid's adapter appears only once the server's list has come, so the items are read
		// after that.
		until(() -> grid.getAdapter() != null);
		assertTrue(shown(all).contains("清洗内堂") && shown(all).contains("清洗空调"));
		// Position 1 is the grid's second service; its id and name must travel as the ID and NAME
		// extras to the shop list.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		idle();
		Intent beauty = shadowOf(all).peekNextStartedActivity();
		assertEquals("10000006", beauty.getStringExtra("ID"));
		assertEquals("清洗空调", beauty.getStringExtra("NAME"));
		Activity shops = next(all);
		assertTrue(shops instanceof NewCarHairdressingActivity);
		// The shop list's own requests must finish first, or a late answer would close the loading
		// circle of the next entry's screen.
		loaded();
		shops.finish();

		entry(all, R.id.find_baoyang, NewMaintainActivity.class);
		entry(all, R.id.find_zifeibanpen, SSPSelectBrandActivity.class);
		entry(all, R.id.find_zbxwx, ISActivity.class);
		entry(all, R.id.find_cheliangjiance, CarServiceActivity.class);
		entry(all, R.id.find_daohang, PointNavigationActivity.class);
		entry(all, R.id.find_weizhangchaxun, PeccancySearchActivity.class);
		entry(all, R.id.find_zizhuchexian, AskPrice2Activity.class);
		entry(all, R.id.find_jiuyuan, CarRescueActivity.class);
		// the browser for the chauffeur and the partners' pages
		Activity chauffeur = entry(all, R.id.find_daijia, BrowserActivity.class);
		assertTrue(chauffeur.getIntent().getStringExtra("URL").startsWith("http://edaijia.example/daijia?"));
		Activity card = entry(all, R.id.find_xinyongka, BrowserActivity.class);
		assertTrue(card.getIntent().getStringExtra("URL").startsWith("https://xyk.cebbank.com/"));
		// Uri.parse reads pro_code wherever it sits among the query parameters.
		assertEquals("FHTG167829SJ01", Uri.parse(card.getIntent().getStringExtra("URL")).getQueryParameter("pro_code"));
		Activity partner = entry(all, R.id.find_hezhanggui, BrowserActivity.class);
		assertEquals("http://partner.example/", partner.getIntent().getStringExtra("URL"));

		// back closes the page
		tap(all, R.id.btn_back);
		assertTrue(all.isFinishing());
	}

	/** Logged out: the entries that need a login ask for it and open nothing else; the others open */
	@Test
	public void entriesNeedingLoginAskForIt() throws Exception {
		// No signIn here, and freshInstall cleared the stored login, so the page runs logged out.
		AllActivity all = allServices(launch());
		for (int id : new int[] { R.id.find_zifeibanpen, R.id.find_cheliangjiance, R.id.find_weizhangchaxun,
				R.id.find_zizhuchexian, R.id.find_jiuyuan }) {
			tap(all, id);
			// Each of these entries must show the login prompt and start nothing; dialog_no
			// dismisses it so the next tap starts from the page.
			assertTrue(dialogText().contains("请先登录"));
			assertNull(shadowOf(all).peekNextStartedActivity());
			tapDialog(R.id.dialog_no);
		}
		tap(all, R.id.find_zifeibanpen);
		tapDialog(R.id.dialog_ok);
		// getNextStartedActivity consumes the login intent, so entry() below sees only the intent
		// of its own tap.
		assertEquals(LoginActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
		// find_zbxwx needs no login and opens ISActivity even while logged out.
		entry(all, R.id.find_zbxwx, ISActivity.class);
	}
}
