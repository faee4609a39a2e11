/*
 * Drives the self-paid paint flow end to end under Robolectric, using MeTabTest's helpers (launch,
 * signIn, tap, next, until and the dialog helpers). parts() takes a test from sign-in through
 * brand and series to the parts screen. box() and check() turn the parts pager and tick a box
 * there. confirm() takes a filled parts screen through the shop list to the confirm screen. The
 * tests compare the screen's running total with what the server charges, check that the whole-car
 * box clears single parts, and check the confirm screen's recount; each stores the signed-in
 * number in the inherited mobile field so later server lookups find the account.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.newactivity.BuySSPActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.MerchantInfoActivity;
import com.lanvavio.clsp.newactivity.PersonAllOderActivity;
import com.lanvavio.clsp.newactivity.SSPIndentActivity;
import com.lanvavio.clsp.newactivity.SSPSelectBrandActivity;
import com.lanvavio.clsp.newactivity.SSPSelectTypeActivity;
import com.lanvavio.clsp.newactivity.SSPselectMerchantActivity;
import com.lanvavio.clsp.newactivity.SelfPaySprayActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * Job 26: the self-paid paint job from the home tab: brand, series, the parts and their prices, a shop, confirm,
 * pay; and the rules of the parts' total.
 */
public class PaintTest extends MeTabTest {

	/** Signs in, opens the paint job from the home tab and picks brand and series: the parts screen. */
	private SelfPaySprayActivity parts(String brand, String series) throws Exception {
		HomePage home = launch();
		mobile = signIn();
		tap(home, R.id.home_zfpq);
		SSPSelectBrandActivity brands = (SSPSelectBrandActivity) next(home);
		ListView list = (ListView) brands.findViewById(R.id.sspsb_lv_types);
		// The brand list fills asynchronously; waiting for all five rows keeps indexOf from
		// scanning an empty or partial adapter.
		until(() -> list.getAdapter().getCount() == 5);
		tapRow(list, indexOf(list, R.id.item_brand_brand, brand));
		SSPSelectTypeActivity types = (SSPSelectTypeActivity) next(brands);
		untilNoDialog();
		ListView kinds = (ListView) types.findViewById(R.id.sspstype_lv_kind);
		// Series rows are matched by their name text, and the click goes to the row's
		// item_ts_ktype view rather than to the list row itself.
		for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
			View view = kinds.getAdapter().getView(i, null, kinds);
			if (series.equals(((TextView) view.findViewById(R.id.item_ts_ktname)).getText().toString()))
				view.findViewById(R.id.item_ts_ktype).performClick();
		}
		idle();
		// Choosing a series finishes both picker screens, so they are no longer on the back stack
		// under the parts screen.
		assertTrue(types.isFinishing() && brands.isFinishing());
		SelfPaySprayActivity parts = (SelfPaySprayActivity) next(types);
		untilNoDialog();
		// The parts screen's title holds the chosen series, which shows the pick reached it.
		assertEquals(series, parts.tvTitle.getText().toString());
		return parts;
	}

	/** Turns the parts pager to the page (0-6): the box there */
	private static CheckBox box(Activity parts, int page, int box) {
		((ViewPager) parts.findViewById(R.id.sps_vp_viewpager)).setCurrentItem(page);
		// The pager is moved and the looper drained first, so the chosen page's views exist before
		// findViewById looks for the box.
		idle();
		return (CheckBox) parts.findViewById(box);
	}

	/** Taps the box on the page (0-6) of the parts pager. */
	private static void check(Activity parts, int page, int box) {
		box(parts, page, box).performClick();
		idle();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** From the parts screen: next, the shop at row, next: the confirm screen. */
	private SSPIndentActivity confirm(SelfPaySprayActivity parts, int row) throws Exception {
		tap(parts, R.id.sps_bt_submit);
		SSPselectMerchantActivity shops = (SSPselectMerchantActivity) next(parts);
		ListView list = (ListView) shops.findViewById(R.id.sspma_lv_listview);
		// Waits for all three shops before building a row from the adapter.
		until(() -> list.getAdapter().getCount() == 3);
		((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.item_merchant_checkbox))
				.setChecked(true);
		tap(shops, R.id.sspma_bt_submit);
		SSPIndentActivity confirm = (SSPIndentActivity) next(shops);
		// The shuttle line with its 50.00 fee appears once the confirm screen has loaded, so it
		// serves as the ready signal.
		until(confirm, "上门接送车 ￥ 50.00");
		return confirm;
	}

	@Test
	public void partsArePaintedAtAShopAndPaidFromTheBalance() throws Exception {
		// 速腾: the brand's paint rate is 1
		SelfPaySprayActivity parts = parts("大众", "速腾");
		// Three parts on pages 0, 2 and 6 are ticked, then the add button raises the shown count
		// to 2.
		check(parts, 0, R.id.checkBox2);
		check(parts, 2, R.id.checkBox11);
		check(parts, 6, R.id.checkBox21);
		tap(parts, R.id.vsps_tv_add);
		assertEquals("2", text(parts, R.id.vsps_tv_count));
		String price = text(parts, R.id.sps_tv_price);
		// 1200 is two parts at 400 and two hubs at 200 at rate 1: 400 + 400 + 2 x 200; the text is
		// compared as a number so its decimal format does not matter.
		assertEquals(1200, Double.parseDouble(price), 0.001);

		// the shops that paint, one's detail
		tap(parts, R.id.sps_bt_submit);
		SSPselectMerchantActivity shops = (SSPselectMerchantActivity) next(parts);
		ListView list = (ListView) shops.findViewById(R.id.sspma_lv_listview);
		until(() -> list.getAdapter().getCount() == 3);
		// The shop list repeats the parts screen's price text unchanged.
		assertEquals(price, text(shops, R.id.sspma_tv_price));
		String rows = shown(list);
		assertTrue(rows, rows.contains("犀浦汽车养护中心") && rows.contains("解放碑汽车养护"));
		// The row index is kept so the same shop can be ticked after coming back from its detail
		// screen.
		int xipu = indexOf(list, R.id.item_merchant_name, "犀浦汽车养护中心");
		tapRow(list, xipu);
		MerchantInfoActivity info = (MerchantInfoActivity) next(shops);
		assertTrue(shown(info).contains("成都市郫都区犀浦镇国宁西路99号") && shown(info).contains("08:00-20:00"));

		((CheckBox) list.getAdapter().getView(xipu, null, list).findViewById(R.id.item_merchant_checkbox))
				.setChecked(true);
		tap(shops, R.id.sspma_bt_submit);
		SSPIndentActivity confirm = (SSPIndentActivity) next(shops);
		until(confirm, "上门接送车 ￥ 50.00");
		String order = shown(confirm);
		assertTrue(order, order.contains("速腾") && order.contains("犀浦汽车养护中心") && order.contains("x2"));
		// the parts by the names the boxes showed
		assertTrue(order, order.contains("左前门") && order.contains("前保险杠") && order.contains("轮毂修复"));
		// with the shuttle
		tap(confirm, R.id.sspi_cb_isjs);
		// Ticking the shuttle adds its 50: 1200 + 50 = 1250.00.
		assertEquals("1250.00", text(confirm, R.id.sspi_tv_price));
		type(confirm, R.id.sspi_et_address, "成都市郫都区红光大道1号");
		tap(confirm, R.id.sspi_bt_submit);

		State.Account account = Server.state().byMobile(mobile);
		// The balance is raised before next() brings up the buy screen, so 2000 covers the 1250 in
		// full.
		account.balance = new BigDecimal("2000");
		BuySSPActivity buy = (BuySSPActivity) next(confirm);
		untilNoDialog();
		String bill = shown(buy);
		assertTrue(bill, bill.contains("自费钣喷") && bill.contains("由犀浦汽车养护中心提供服务") && bill.contains("￥1250.00"));
		tap(buy, R.id.buy_balance);
		tap(buy, R.id.buy_pay);
		untilDialog("支付成功");
		// the server's own price of the parts: 400 + 400 + 2 x 200 + 50
		assertEquals(0, new BigDecimal("750").compareTo(account.balance));
		State.Order paid = Server.state().orders.get(0);
		assertEquals(5, paid.consumeType);
		assertEquals("20005", paid.storeId);
		assertEquals("成都市郫都区红光大道1号", paid.content.getString("shuttleAddress"));

		// "see the order": the orders' paint page lists it
		tapDialog(R.id.dialog_ok);
		PersonAllOderActivity orders = (PersonAllOderActivity) next(buy);
		until(orders, "犀浦汽车养护中心");
		// an order of several parts offers no rebuy, which has no action
		assertFalse(shown(orders).contains("再次购买"));
		// The orders screen opens on its third page, index 2.
		assertEquals(2, ((ViewPager) orders.findViewById(R.id.viewPager)).getCurrentItem());
	}

	@Test
	public void wholeCarExcludesTheSinglePartsAndNothingChosenIsRefused() throws Exception {
		SelfPaySprayActivity parts = parts("奥迪", "奥迪A4L");
		tap(parts, R.id.sps_bt_submit);
		// With no box ticked, next is refused with a toast.
		assertEquals("请选择服务", toast());
		// 奥迪's paint rate is 1.5
		check(parts, 0, R.id.checkBox2);
		check(parts, 2, R.id.checkBox11);
		assertEquals(1200, Double.parseDouble(text(parts, R.id.sps_tv_price)), 0.001);
		// Ticking the whole car on page 5 replaces the total with 5700 and unticks the page-2
		// part.
		check(parts, 5, R.id.checkBox18);
		assertEquals(5700, Double.parseDouble(text(parts, R.id.sps_tv_price)), 0.001);
		assertFalse(box(parts, 2, R.id.checkBox11).isChecked());
		// a single part again drops the whole car
		check(parts, 0, R.id.checkBox2);
		assertFalse(box(parts, 5, R.id.checkBox18).isChecked());
		assertEquals(600, Double.parseDouble(text(parts, R.id.sps_tv_price)), 0.001);
	}

	@Test
	public void confirmPageRecountsAfterAPartIsRemovedAndWantsTheShuttleAddress() throws Exception {
		SelfPaySprayActivity parts = parts("大众", "速腾");
		check(parts, 0, R.id.checkBox2);
		check(parts, 6, R.id.checkBox21);
		tap(parts, R.id.vsps_tv_add);
		// Row 0 of the shop list is the shop chosen.
		SSPIndentActivity confirm = confirm(parts, 0);
		// 400 + 2 x 200 = 800; before any recount the price text carries one decimal.
		assertEquals("800.0", text(confirm, R.id.sspi_tv_price));
		LinearLayout rows = (LinearLayout) confirm.findViewById(R.id.sspi_ll_parts);
		assertEquals(2, rows.getChildCount());
		// the left front door goes: two wheel hubs are left
		rows.getChildAt(0).findViewById(R.id.item_indent_delet).performClick();
		idle();
		assertEquals(1, rows.getChildCount());
		// After the recount the price is written with two decimals.
		assertEquals("400.00", text(confirm, R.id.sspi_tv_price));

		tap(confirm, R.id.sspi_cb_isjs);
		// The shuttle adds 50 to the recounted total: 400 + 50 = 450.00.
		assertEquals("450.00", text(confirm, R.id.sspi_tv_price));
		// Earlier started intents are cleared so the null check below only sees what this submit
		// starts.
		shadowOf(confirm).clearNextStartedActivities();
		tap(confirm, R.id.sspi_bt_submit);
		assertEquals("请输入接送地址", toast());
		// Without an address, submit starts no screen.
		assertNull(shadowOf(confirm).getNextStartedActivity());
	}

	/** The row of the list whose text view (id) shows the text */
	private static int indexOf(ListView list, int id, String text) {
		// Each row is built through the adapter and its text compared exactly; a missing text
		// fails the test, with that text as the message.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (text.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString()))
				return i;
		throw new AssertionError(text);
	}
}
