/*
 * Tests the partner-point map opened from the "all services" page without signing in. Each test
 * sets or leaves unset the clsp.lat, clsp.lng and clsp.city system properties to give the app a
 * location fix. With a fix, markers appear, tapping one shows its details, and the navigation and
 * search screens receive the point's name and coordinates. Without a fix, a dialog reports the
 * problem and closes the map.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.lanvavio.clsp.activity.AllActivity;
import com.lanvavio.clsp.activity.NavigationActivity;
import com.lanvavio.clsp.activity.POISearchActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.PointNavigationActivity;
import com.lanvavio.clsp.views.MyMapView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 29: the partner points on the map from the server, the place search, navigation to a point through the
 * navigation stand-in (no engine: it says it cannot start); and the rules around them.
 */
public class NavigationTest extends MeTabTest {

	/**
	 * Clearing the properties stops one test's fix from reaching the next, which matters because
	 * the no-fix test sets none.
	 */
	@After
	public void clearFix() {
		System.clearProperty("clsp.lat");
		System.clearProperty("clsp.lng");
		System.clearProperty("clsp.city");
	}

	/** Opens the partner map from the "all services" page (no login needed). */
	private PointNavigationActivity points() throws Exception {
		HomePage home = launch();
		tap(home, R.id.home_all);
		AllActivity all = (AllActivity) next(home);
		tap(all, R.id.find_daohang);
		return (PointNavigationActivity) next(all);
	}

	/**
	 * Reads an activity's TextView. The overload further down reads from a dialog's window
	 * instead.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void partnerPointsAreShownSearchedAndNavigatedTo() throws Exception {
		System.setProperty("clsp.lat", "30.66");
		System.setProperty("clsp.lng", "104.06");
		System.setProperty("clsp.city", "成都市");
		PointNavigationActivity points = points();
		BaiduMap map = ((MapView) points.findViewById(R.id.map)).getMap();
		// the own place and the server's five partner points
		until(() -> map.getOverlays().size() == 6);
		assertEquals(View.GONE, points.findViewById(R.id.loading).getVisibility());
		Marker tianfu = null;
		// Every overlay is cast to Marker, and the one whose extra info "head" names the store is
		// kept.
		for (Overlay o : map.getOverlays())
			if ("天府汽车服务中心".equals(((Marker) o).getExtraInfo().getString("head")))
				tianfu = (Marker) o;
		map.getOnMarkerClickListener().onMarkerClick(tianfu);
		idle();
		String tip = shown(points);
		assertTrue(tip, tip.contains("天府汽车服务中心") && tip.contains("地址:成都市高新区天府大道中段188号")
				&& tip.contains("联系人:王经理") && tip.contains("电话:028-85550001"));

		// navigation to it: the point's own coordinates are handed on
		tap(points, R.id.txtViewSelectSub);
		// peekNextStartedActivity leaves the intent queued, so next(points) can still open the
		// screen it describes.
		Intent go = shadowOf(points).peekNextStartedActivity();
		assertEquals(30.5728, go.getDoubleExtra("lat", 0), 1e-4);
		assertEquals(104.0668, go.getDoubleExtra("lng", 0), 1e-4);
		NavigationActivity navigation = (NavigationActivity) next(points);
		assertEquals("天府汽车服务中心", text(navigation, R.id.navi_name));
		// This message is the one the navigation screen shows when its engine fails to initialise.
		assertEquals("导航引擎初始化失败，暂时无法导航", text(navigation, R.id.navi_state));

		// the place search: every point, then those the keyword names
		tap(points, R.id.btn_search);
		POISearchActivity search = (POISearchActivity) next(points);
		untilNoDialog();
		ListView list = (ListView) search.findViewById(R.id.poi_list);
		// Before any keyword, the list holds all five points.
		assertEquals(5, list.getAdapter().getCount());
		type(search, R.id.poi_keyword, "犀浦");
		tap(search, R.id.poi_search);
		assertEquals(1, list.getAdapter().getCount());
		String row = shown(list);
		assertTrue(row, row.contains("犀浦汽车养护中心") && row.contains("电话:028-87880005"));
		tapRow(list, 0);
		go = shadowOf(search).peekNextStartedActivity();
		assertEquals(NavigationActivity.class.getName(), go.getComponent().getClassName());
		assertEquals("犀浦汽车养护中心", go.getStringExtra("name"));
		// The tight tolerance shows the point's coordinates are passed through unchanged.
		assertEquals(30.6458, go.getDoubleExtra("lat", 0), 1e-9);
		assertEquals(103.9925, go.getDoubleExtra("lng", 0), 1e-9);
	}

	@Test
	public void withoutAFixTheMapSaysItCannotWorkAndCloses() throws Exception {
		PointNavigationActivity points = points();
		// No properties are set in this test, so there is no fix and this dialog appears.
		assertEquals("暂时无法获取您的地理位置，此功能将无法使用", text(dialog(), R.id.dialog_message));
		BaiduMap map = ((MapView) points.findViewById(R.id.map)).getMap();
		// Without a fix, no markers are drawn.
		assertTrue(map.getOverlays().isEmpty());
		tapDialog(R.id.dialog_ok);
		assertTrue(points.isFinishing());
	}

	@Test
	public void searchWithoutMatchSaysSo() throws Exception {
		System.setProperty("clsp.lat", "30.66");
		System.setProperty("clsp.lng", "104.06");
		System.setProperty("clsp.city", "成都市");
		PointNavigationActivity points = points();
		tap(points, R.id.btn_search);
		POISearchActivity search = (POISearchActivity) next(points);
		untilNoDialog();
		// The empty-result view stays hidden while the list has rows.
		assertFalse(search.findViewById(R.id.poi_empty).isShown());
		type(search, R.id.poi_keyword, "北京");
		tap(search, R.id.poi_search);
		assertEquals(0, ((ListView) search.findViewById(R.id.poi_list)).getAdapter().getCount());
		assertTrue(search.findViewById(R.id.poi_empty).isShown());
	}

	private static String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.getWindow().findViewById(id)).getText().toString();
	}

	/** The map control (views.MyMapView) holds the map it inflates. */
	@Test
	public void mapControlHoldsItsMap() {
		// Built directly on the application context. init() inflates the layout that holds the
		// map.
		MyMapView control = new MyMapView(RuntimeEnvironment.getApplication());
		control.init();
		assertNotNull(control.findViewById(R.id.map));
	}
}
