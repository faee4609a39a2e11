/*
 * Drives the invoice form against the server whose state the tests read directly. Orders bought
 * through OrderSteps set how much may be invoiced, the form is filled and submitted, and both the
 * screen and Server.state() are checked. The first test needs its steps in order: the wash and the
 * inspection must be paid before the form opens, because the form shows what those orders add up
 * to. The second test changes the server's catalog between opening the form and submitting it.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.TextView;

import com.lanvavio.clsp.newactivity.ApplicationInvoiceRecordActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.NvoiceRulesActivity;
import com.lanvavio.clsp.newactivity.PersonBillActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 23: invoices (request one for paid orders, its history, the rules page); and the rules it rests on (the
 * amount no more than what may be invoiced, the server's message when it refuses).
 */
public class InvoiceTest extends OrderSteps {

	/**
	 * Reads a TextView's text; it throws ClassCastException if the id names another kind of view.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Types the amount, then the fixed title, name and address that the first test later finds
	 * again on the server's Invoice.
	 */
	private static void fill(Activity bill, String amount) {
		type(bill, R.id.tv_apply_money, amount);
		type(bill, R.id.tv_apply_type, "成都蓝瓦科技有限公司");
		type(bill, R.id.tv_apply_perosn, "张三");
		type(bill, R.id.tv_apply_address, "成都市武侯区人民南路四段1号");
	}

	@Test
	public void requestHistoryAndRules() throws Exception {
		HomePage home = meTab();
		buyWash();
		buyInspection();
		tap(home, R.id.person_bill);
		ActivityController<PersonBillActivity> controller = nextController(home);
		PersonBillActivity bill = controller.get();
		// what the paid orders allow, and the courier fee
		until(bill, "可以申请发票280.0元，需要支付快递费用，详细查看申请规则。");
		assertEquals("280.0", text(bill, R.id.tv_apply_money));
		assertEquals("￥10.0", text(bill, R.id.tv_apply_price));
		assertEquals(mobile, text(bill, R.id.tv_apply_number));

		// the rules page tells the courier fee
		tap(bill, R.id.line_apply_bill);
		Activity rules = next(bill);
		assertTrue(rules instanceof NvoiceRulesActivity);
		String told = text(rules, R.id.tv_rules);
		assertTrue(told, told.startsWith("1. 发票按实际支付金额开具") && told.endsWith("快递费用由您承担，每次10.0元。"));

		// the request reaches the server; the history opens on it
		fill(bill, "200");
		tap(bill, R.id.tv_apply_commit);
		until(() -> "提交成功".equals(toast()));
		State.Invoice invoice = Server.state().invoices.get(0);
		assertEquals(new BigDecimal("200"), invoice.amount);
		assertEquals("成都蓝瓦科技有限公司", invoice.title);
		assertEquals("张三", invoice.name);
		assertEquals(mobile, invoice.mobile);
		assertEquals("成都市武侯区人民南路四段1号", invoice.address);
		// compareTo is used rather than equals because BigDecimal.equals also compares scale, so
		// 10 and 10.0 would differ; the amount above is compared with equals and so must come back
		// with scale 0.
		assertEquals(0, new BigDecimal("10").compareTo(invoice.courierCost));
		// A successful submit leaves the form and opens the history, which next(bill) picks up.
		ApplicationInvoiceRecordActivity history = (ApplicationInvoiceRecordActivity) next(bill);
		until(history, "成都蓝瓦科技有限公司");
		String rows = shown(history);
		assertTrue(rows, rows.contains("￥200.0") && rows.contains("已申请") && rows.contains(LocalDate.now().toString()));

		// back on the form: what is left to invoice
		controller.pause().resume();
		until(bill, "可以申请发票80.0元");
		// the title's history button opens the same history
		tap(bill, R.id.btn_right);
		assertTrue(next(bill) instanceof ApplicationInvoiceRecordActivity);
	}

	/** More than may be invoiced is refused on the phone; what the server refuses shows its message */
	@Test
	public void amountCheckedAndServersRefusalShown() throws Exception {
		launch();
		mobile = signIn();
		buyWash();
		Activity bill = open(PersonBillActivity.class);
		// Only the wash is paid, so 20.0 may be invoiced and 20.5 is over it; the form refuses
		// with a toast and sends no request.
		until(bill, "可以申请发票20.0元");
		fill(bill, "20.5");
		tap(bill, R.id.tv_apply_commit);
		assertEquals("输入的金额不能大于可申请的金额", toast());

		// the courier fee changed since the form was opened
		synchronized (Server.class) {
			Server.state().catalog.getJSONObject("invoice").put("courierCost", "12");
		}
		fill(bill, "20");
		tap(bill, R.id.tv_apply_commit);
		until(() -> "快递费用有变化，请重新进入".equals(toast()));
		assertTrue(Server.state().invoices.isEmpty());
	}
}
