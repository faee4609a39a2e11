/*
 * Places real orders on the server the way the app's buy screens do, by posting
 * user/v2/pay/buyService through NetworkHelper for the signed-in user, and returns the order the
 * server recorded. Tests of lists, invoices and the wallet build on these orders. It also finds
 * and taps list rows by their text and replays the pull gesture on PullToRefreshBase lists. buy
 * needs mobile to be set, by meTab or by assigning signIn's result, because account() looks the
 * user up by it.
 */
package com.lanvavio.clsp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanvavio.clsp.activity.FirstOpenActivity;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Shared steps of the tests of the orders tab, wallet, coupons and invoices: orders bought on the server for the
 * signed-in user, list rows, pulling a list.
 */
public abstract class OrderSteps extends MeTabTest {
	/** 天府汽车服务中心: wash, beauty, inspection and paint */
	static final String STORE = "20001";
	/**
	 * Service ids of STORE, sent as serviceIDs; the prices that other tests expect (wash 20.00,
	 * inspection 260.00, paint 600.00) come from the server.
	 */
	static final String WASH = "10000001";
	static final String INSPECTION = "10000073";
	static final String PAINT = "10000074";

	/**
	 * Opens the launcher as MeTabTest does; the first-run guide it opens on a fresh install (job 2) is left aside,
	 * so that what a test finds started is what its own taps started.
	 */
	@Override
	protected HomePage launch() {
		HomePage home = super.launch();
		// The intent is only peeked at first, so any other screen that was started stays queued
		// for the test.
		Intent guide = shadowOf(home).peekNextStartedActivity();
		if (guide != null && guide.getComponent().getClassName().equals(FirstOpenActivity.class.getName()))
			shadowOf(home).getNextStartedActivity();
		return home;
	}

	/** The signed-in user's account on the server */
	protected State.Account account() {
		return Server.state().byMobile(mobile);
	}

	/**
	 * Buys a service of STORE for a small car (1001) by balance, as BuyServiceActivity and its twins do (the server's
	 * user/v2/pay/buyService prices it); when the balance is short, 1000 is given and the purchase made again.
	 * content is the consumeContent (inspection, paint) or null. Returns the server's order.
	 */
	protected State.Order buy(String serviceId, String content) throws Exception {
		JSONObject answer = buyByBalance(serviceId, content);
		// A short balance is recognised by the server's message text, not by a code. 1000 is added
		// once under the Server.class lock and the purchase is tried once more, so a second
		// failure ends in the AssertionError below.
		if ("余额不足".equals(AnalyzeJson.justMessage(answer))) {
			synchronized (Server.class) {
				account().balance = account().balance.add(new BigDecimal("1000"));
			}
			answer = buyByBalance(serviceId, content);
		}
		if (!AnalyzeJson.justCode(answer))
			throw new AssertionError("could not buy " + serviceId + ": " + answer);
		List<State.Order> orders = Server.state().orders;
		// The new order is taken as the last one in the server's list, which holds only if no
		// other order was added in between.
		return orders.get(orders.size() - 1);
	}

	private static JSONObject buyByBalance(String serviceId, String content) throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// The token from getToken(true) goes AES-encrypted into the security field.
		form.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(true))));
		form.add(new BasicNameValuePair("serviceIDs", serviceId));
		form.add(new BasicNameValuePair("businessID", STORE));
		form.add(new BasicNameValuePair("carType", "1001"));
		// Services without a consume content send no consumeContent field at all, rather than an
		// empty one.
		if (content != null)
			form.add(new BasicNameValuePair("consumeContent", content));
		return NetworkHelper.getJson("user/v2/pay/buyService", form);
	}

	protected State.Order buyWash() throws Exception {
		return buy(WASH, null);
	}

	protected State.Order buyInspection() throws Exception {
		return buy(INSPECTION, "{\"plateNumber\":\"川A12345\",\"name\":\"张三\",\"mobile\":\"13800001111\"}");
	}

	protected State.Order buyPaint() throws Exception {
		return buy(PAINT, "{\"seriesID\":\"1101\",\"item\":[{\"code\":\"A\",\"num\":1}]}");
	}

	/** The row of a list (its direct child) that shows the text */
	protected static View row(ListView list, String text) {
		// Only the list's current children are searched, so a row scrolled out of view is not
		// found; idling first lets pending layout and data changes land.
		idle();
		for (int i = 0; i < list.getChildCount(); i++)
			if (shown(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		throw new AssertionError("no row showing " + text + " in " + shown(list));
	}

	/** Taps the row of a list that shows the text (the row's own listener, else the list's item listener) */
	protected static void tapRow(ListView list, String text) {
		View row = row(list, text);
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			// getPositionForView counts header rows, so the position and id match what the list's
			// own item listener expects.
			int position = list.getPositionForView(row);
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		idle();
	}

	/** Drags the list down from its top by 200 dp and lets go, as a user pulls it to refresh */
	protected static void pullDown(PullToRefreshBase<?> list) {
		// The distance is in pixels: at density 2.0 the drag is 400 px, with the move 200 px below
		// the start and the release at 400 px.
		float distance = 200 * list.getResources().getDisplayMetrics().density;
		long t = SystemClock.uptimeMillis();
		// All three events share the down time t and are 50 ms apart, so the list reads them as
		// one drag.
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
		MotionEvent move = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 10 + distance / 2, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 10 + distance, 0);
		list.dispatchTouchEvent(down);
		list.dispatchTouchEvent(move);
		list.dispatchTouchEvent(up);
		idle();
	}
}
