/*
 * Runs the rescue and insurance-repair screens opened from the all-services page. A location fix
 * is supplied through the clsp.* system properties, which clearFix() removes after each test so it
 * cannot leak into the next. dialed() reads the dial intent a button started. The tests check what
 * the rescue screen fills in, the numbers it dials, what the server records, the order of its
 * field checks, and the refusal when no place is given.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.lanvavio.clsp.activity.AllActivity;
import com.lanvavio.clsp.newactivity.CarRescueActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.ISActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;

import org.junit.After;
import org.junit.Test;

/**
 * Jobs 27 and 28, from the "all services" page: roadside rescue (the place on the map, the numbers to call,
 * the request sent) and the insurance-covered repair info; and the rules of the rescue request.
 */
public class RescueTest extends MeTabTest {

	@After
	public void clearFix() {
		System.clearProperty("clsp.lat");
		System.clearProperty("clsp.lng");
		System.clearProperty("clsp.city");
		System.clearProperty("clsp.addr");
	}

	/** Signs in and opens the "all services" page from the home tab. */
	private AllActivity all() throws Exception {
		HomePage home = launch();
		mobile = signIn();
		tap(home, R.id.home_all);
		return (AllActivity) next(home);
	}

	private static String dialed(Activity from) {
		// The next started intent must be a dial; the number is the scheme-specific part of its
		// tel URI.
		Intent dial = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getData().getSchemeSpecificPart();
	}

	@Test
	public void rescueIsAskedForAtTheFixedPlace() throws Exception {
		// The fix is set before the page opens, so the rescue screen starts with it.
		System.setProperty("clsp.lat", "30.5728");
		System.setProperty("clsp.lng", "104.0668");
		System.setProperty("clsp.city", "成都市");
		System.setProperty("clsp.addr", "四川省成都市高新区天府大道中段188号");
		AllActivity all = all();
		tap(all, R.id.find_jiuyuan);
		CarRescueActivity rescue = (CarRescueActivity) next(all);
		// the place of the fix, a marker to drag there; the geocoder stand-in finds no better address
		assertEquals("四川省成都市高新区天府大道中段188号", text(rescue, R.id.edit_loaction));
		BaiduMap map = ((MapView) rescue.findViewById(R.id.mapview_rescuse)).getMap();
		// One overlay, the marker, and the map centred within 0.01 of the fixed latitude.
		assertEquals(1, map.getOverlays().size());
		assertEquals(30.5728, map.getMapStatus().target.latitude, 0.01);
		// The geocoder finds nothing and says so in a toast, so the fixed address stays in the
		// field.
		assertEquals("抱歉未能找到结果", toast());
		// plate and phone of the user
		assertEquals("川A12345", text(rescue, R.id.edit_carnumber));
		assertEquals(mobile, text(rescue, R.id.edit_phonenumber));

		// the numbers to call
		tap(rescue, R.id.rescue_number);
		assertEquals("120", dialed(rescue));
		tap(rescue, R.id.group_number);
		assertEquals("4000000000", dialed(rescue));

		type(rescue, R.id.edit_usename, "张三");
		type(rescue, R.id.edit_personrequire, "爆胎，需要换备胎");
		tap(rescue, R.id.tv_commit_btn);
		untilDialog("提交成功");
		// The server keeps the typed fields together with the fix's city and address.
		State.Rescue sent = Server.state().rescues.get(0);
		assertEquals("川A12345", sent.plateNumber);
		assertEquals("张三", sent.name);
		assertEquals(mobile, sent.mobile);
		assertEquals("成都市", sent.city);
		assertEquals("四川省成都市高新区天府大道中段188号", sent.address);
		assertEquals("爆胎，需要换备胎", sent.requirement);
	}

	@Test
	public void rescueFieldsAreCheckedAndARefusalOffersTheServicePhone() throws Exception {
		// no fix: no place is filled in
		AllActivity all = all();
		tap(all, R.id.find_jiuyuan);
		CarRescueActivity rescue = (CarRescueActivity) next(all);
		assertEquals("", text(rescue, R.id.edit_loaction));
		tap(rescue, R.id.tv_commit_btn);
		// Checks run in the order name, plate, phone; each failure shows an alert that must be
		// dismissed before trying again.
		assertEquals("请检查您的姓名", message());
		tapDialog(R.id.dialog_ok);
		type(rescue, R.id.edit_usename, "张三");
		// The shortened plate is refused, and so is the shortened phone number below.
		type(rescue, R.id.edit_carnumber, "川A123");
		tap(rescue, R.id.tv_commit_btn);
		assertEquals("请检查您的车牌号", message());
		tapDialog(R.id.dialog_ok);
		type(rescue, R.id.edit_carnumber, "川A12345");
		type(rescue, R.id.edit_phonenumber, "1380000");
		tap(rescue, R.id.tv_commit_btn);
		assertEquals("请检查您的手机号", message());
		tapDialog(R.id.dialog_ok);

		// the server wants the place: refused, the service phone is offered
		type(rescue, R.id.edit_phonenumber, mobile);
		tap(rescue, R.id.tv_commit_btn);
		untilDialog("提交失败，是否拨打客服电话？");
		// Nothing is stored, and OK on the refusal starts a dial to the service number.
		assertTrue(Server.state().rescues.isEmpty());
		tapDialog(R.id.dialog_ok);
		assertEquals("4000000000", dialed(rescue));
	}

	@Test
	public void insuranceRepairInfoShowsAndCallsTheServicePhone() throws Exception {
		AllActivity all = all();
		tap(all, R.id.find_zbxwx);
		ISActivity info = (ISActivity) next(all);
		String texts = shown(info);
		assertTrue(texts, texts.contains("走保险维修") && texts.contains("走保险维修，点击下方按钮联系客服"));
		// The ad image is actually on screen, not just present in the layout.
		assertTrue(info.findViewById(R.id.is_iv_ad).isShown());
		tap(info, R.id.is_iv_phonecall);
		assertEquals("4000000000", dialed(info));
	}

	private static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	/** The message of the alert on top */
	private static String message() {
		// Reads the alert's message view directly, so unlike a split of the whole text it needs no
		// title line.
		return ((android.widget.TextView) dialog().getWindow().findViewById(R.id.dialog_message)).getText().toString();
	}
}
