/*
 * Covers the buy screens' payment paths against the in-process server, whose state the tests read
 * and change through Server.state(). signedInWith() launches the app, drains the screens the
 * launcher started, signs in and sets the balance. detail() and buyWash() open a shop's service
 * detail with hand-built extras and go on to its buy screen once the balance is shown. The tests
 * then pay by balance, by balance and online together, by Alipay and by WeChat, and check the
 * orders, trades and balance the server keeps afterwards.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lanvavio.clsp.activity.BuyGoodsActivity;
import com.lanvavio.clsp.activity.BuyServiceActivity;
import com.lanvavio.clsp.activity.ConsumeInfoActivity;
import com.lanvavio.clsp.activity.ProductInfoActivity;
import com.lanvavio.clsp.activity.WashDetailActivity;
import com.lanvavio.clsp.cmd.AnalyzeJson;
import com.lanvavio.clsp.cmd.NetworkHelper;
import com.lanvavio.clsp.fragment.OrderServerFragment;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.PersonAllOderActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;
import com.lanvavio.clsp.utils.AES;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.wxapi.PayActivity;
import com.lanvavio.clsp.wxapi.WXPayEntryActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Job 17: paying on the buy screens. By balance through the server (the order then shows under the orders with
 * its consume code); online by Alipay or WeChat through the billing stand-ins, which answer unpaid, and the screen
 * says so while the order stays unpaid; the WeChat pay screen. And the rules it rests on: too little balance
 * (refused on the screen, or by the server with its message), balance and online together.
 */
public class PayTest extends MeTabTest {

	/** 天府汽车服务中心: a wash there is 20 for a small car */
	private static final String STORE = "20001";

	private State.Account account() {
		// Looks the account up by the inherited mobile, so it only works after signIn has set it.
		return Server.state().byMobile(mobile);
	}

	private void balance(String money) {
		// The write holds the Server class monitor, so it cannot overlap any code that
		// synchronizes on that class.
		synchronized (Server.class) {
			account().balance = new BigDecimal(money);
		}
	}

	/** The launcher with a signed-in user whose balance is money */
	private void signedInWith(String money) throws Exception {
		HomePage home = launch();
		// the first-run guide the launcher opened is not this test's
		while (shadowOf(home).getNextStartedActivity() != null)
			;
		mobile = signIn();
		balance(money);
	}

	/** A shop's service detail, opened with the extras the wash and beauty lists pass */
	private static WashDetailActivity detail(String store, String serviceId, String serviceName) throws Exception {
		Intent intent = new Intent();
		intent.putExtra("businessId", store);
		intent.putExtra("serviceId", serviceId);
		intent.putExtra("carType", "1001");
		intent.putExtra("serviceName", serviceName);
		intent.putExtra("distance", "1.00Km");
		WashDetailActivity detail = open(WashDetailActivity.class, intent);
		// The price sign appearing shows the detail has loaded its service.
		until(detail, "￥");
		return detail;
	}

	/** The buy screen of a wash at STORE, once it has the user's balance */
	private ActivityController<BuyServiceActivity> buyWash() throws Exception {
		WashDetailActivity detail = detail(STORE, "10000001", "洗车");
		tap(detail, R.id.product_buy);
		ActivityController<BuyServiceActivity> buy = nextController(detail);
		// The balance line is formatted with Server.money, so the wait tracks whatever the account
		// holds at that moment.
		until(buy.get(), "账户余额:" + Server.money(account().balance) + "元");
		return buy;
	}

	@Test
	public void balancePaysAndTheOrderShowsUnderOrdersWithItsConsumeCode() throws Exception {
		signedInWith("50");
		BuyServiceActivity buy = buyWash().get();
		tap(buy, R.id.buy_balance);
		// With 50 in the balance, the whole 20 of the wash is taken from it.
		assertTrue(shown(buy), shown(buy).contains("余额支付:20元"));
		tap(buy, R.id.buy_pay);
		untilDialog("支付成功，查看订单？");

		// the server placed the order and took the price from the balance; the app knows the new balance
		State.Order order = Server.state().orders.get(0);
		assertEquals(1, order.consumeType);
		assertEquals("天府汽车服务中心", order.storeName);
		// 50 - 20 = 30 on the server; the app's cached user info is then polled until it reports
		// the same amount, compared as BigDecimal so scale does not matter.
		assertEquals(0, new BigDecimal("30").compareTo(account().balance));
		until(() -> new BigDecimal(ApplicationHelper.getUserInfo(false).getBalance()).compareTo(new BigDecimal("30")) == 0);

		// "view the order": the orders, and the order's detail with its consume code; the server's answer may
		// come before the orders page's view exists (here the requests run at once)
		tapDialog(R.id.dialog_ok);
		assertTrue(buy.isFinishing());
		// AsyncTasks run inline only while next() creates the orders page; the default executor is
		// restored right after for the rest of the test.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity orders = next(buy);
		ShadowPausedAsyncTask.reset();
		assertTrue(orders instanceof PersonAllOderActivity);
		// The list is reached through the fragment's static instance and its pull-to-refresh
		// wrapper.
		ListView list = OrderServerFragment.instance.listView.getRefreshableView();
		until(() -> shown(list).contains("洗车:20.00元"));
		// Only laid-out children are searched, so the wash order must be among the visible rows.
		for (int i = 0; i < list.getChildCount(); i++)
			if (shown(list.getChildAt(i)).contains("洗车:20.00元"))
				list.getChildAt(i).performClick();
		idle();
		ConsumeInfoActivity info = (ConsumeInfoActivity) next(orders);
		until(info, order.code);
	}

	@Test
	public void tooLittleBalanceIsRefusedOnTheScreenOrByTheServerWithItsMessage() throws Exception {
		// 10 is below the 20 price, so the screen warns as soon as balance is ticked and refuses
		// on pay with its own message.
		signedInWith("10");
		BuyServiceActivity buy = buyWash().get();
		tap(buy, R.id.buy_balance);
		assertTrue(shown(buy).contains("余额不足，您可以选择其他方式支付"));
		tap(buy, R.id.buy_pay);
		untilDialog("您的余额不足，请选择其他支付方式");
		tapDialog(R.id.dialog_ok);

		// the screen knew 50, but by the time of paying the balance is 5 (spent elsewhere): the server refuses
		balance("50");
		buy = buyWash().get();
		// 5 is written after the screen has read 50, so only the server sees the shortfall; its
		// message lacks the screen's hint about other methods.
		balance("5");
		tap(buy, R.id.buy_balance);
		tap(buy, R.id.buy_pay);
		untilDialog("余额不足");
		assertFalse(dialogText().contains("请选择其他支付方式"));
		// The refused payment leaves no order and the balance still at 5.
		assertTrue(Server.state().orders.isEmpty());
		assertEquals(0, new BigDecimal("5").compareTo(account().balance));
	}

	@Test
	public void alipayGetsOnlyTheOnlinePartAndItsUnpaidAnswerLeavesTheOrderUnpaid() throws Exception {
		signedInWith("100");
		// 清洗内堂 at 犀浦 is 138: 100 from the balance, 38 online
		WashDetailActivity detail = detail("20005", "10000004", "清洗内堂");
		tap(detail, R.id.product_buy);
		BuyServiceActivity buy = (BuyServiceActivity) next(detail);
		until(buy, "账户余额:100.00元");
		tap(buy, R.id.buy_balance);
		tap(buy, R.id.buy_online);
		// Ticking both methods splits the 138 as 100 from the balance and 38 online.
		assertTrue(shown(buy), shown(buy).contains("余额支付:100.00元，在线支付:38.00元"));
		tap(buy, R.id.alipay);
		tap(buy, R.id.buy_pay);
		// The failure toast is polled for because the payment answer arrives asynchronously.
		until(() -> "支付失败".equals(toast()));

		// the trade the server opened is for the online part, and it stays unpaid: no order, the balance kept
		State.Trade trade = Server.state().trades.values().iterator().next();
		assertEquals(0, new BigDecimal("38").compareTo(trade.money));
		assertFalse(trade.paid);
		assertTrue(Server.state().orders.isEmpty());
		assertEquals(0, new BigDecimal("100").compareTo(account().balance));
	}

	@Test
	public void bothTickedPaysFromTheBalanceOnceACouponBringsThePriceUnderIt() throws Exception {
		// 15 is below 20 but covers 20 - 10, so once the coupon is chosen the whole price comes
		// from the balance despite both methods being ticked.
		signedInWith("15");
		ActivityController<BuyServiceActivity> buyScreen = buyWash();
		BuyServiceActivity buy = buyScreen.get();
		until(buy, "1张可用");
		tap(buy, R.id.buy_balance);
		tap(buy, R.id.buy_online);
		// the new user's wash coupon takes 10 off the 20
		tap(buy, R.id.coupon_layout);
		// The first coupon in the list is picked; the pause and resume then run the buy screen
		// through the lifecycle steps of returning from the list.
		tapRow((ListView) next(buy).findViewById(R.id.listView), 0);
		buyScreen.pause().resume();
		idle();
		tap(buy, R.id.buy_pay);
		untilDialog("支付成功，查看订单？");
		// No online trade was opened, and 15 - 10 = 5 is left.
		assertTrue(Server.state().trades.isEmpty());
		assertEquals(0, new BigDecimal("5").compareTo(account().balance));
	}

	@Test
	public void wechatAnswersUnpaidAndTheBuyScreenSaysSo() throws Exception {
		// With a zero balance the whole 68 has to go online.
		signedInWith("0");
		// the maintenance list opens a product with its id and score
		Intent intent = new Intent();
		intent.putExtra("id", "30003");
		intent.putExtra("score", 40);
		ProductInfoActivity product = open(ProductInfoActivity.class, intent);
		until(product, "空调滤芯更换");
		tap(product, R.id.product_buy);
		ActivityController<BuyGoodsActivity> buyScreen = nextController(product);
		BuyGoodsActivity buy = buyScreen.get();
		until(buy, "账户余额:0.00元");
		tap(buy, R.id.buy_online);
		tap(buy, R.id.wechat);
		assertTrue(shown(buy).contains("在线支付:68元"));
		tap(buy, R.id.buy_pay);

		// WeChat (the stand-in) answers through the app's WXPayEntryActivity: not paid
		until(() -> shadowOf(buy).peekNextStartedActivity() != null);
		// The buy screen is paused while the answer activity runs, as when it is covered, and
		// resumed afterwards so it can show the result.
		buyScreen.pause();
		WXPayEntryActivity answer = (WXPayEntryActivity) next(buy);
		// The answer screen shows result code -1 in its dialog and finishes itself.
		assertTrue(dialogText(), dialogText().contains("code=-1"));
		assertTrue(answer.isFinishing());
		buyScreen.resume();
		idle();
		assertEquals("支付失败", toast());
		State.Trade trade = Server.state().trades.values().iterator().next();
		// The trade carries an order of consume type 2, and the order is not placed because the
		// trade is unpaid.
		assertEquals(2, trade.order.consumeType);
		assertFalse(trade.paid);
		assertTrue(Server.state().orders.isEmpty());
	}

	@Test
	public void wechatPayScreenAsksTheServerForThePrepayAndAnUnknownTradeOffersARetry() throws Exception {
		signedInWith("0");
		// a trade as the buy screens open it (a wash at STORE, 20 online)
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// The form goes straight to preOrder, with the token AES-encrypted into security, to get a
		// trade number without going through a buy screen.
		form.add(new BasicNameValuePair("security", AES.getInstance().encrypt(ApplicationHelper.getToken(false))));
		form.add(new BasicNameValuePair("money", "20"));
		form.add(new BasicNameValuePair("type", "2"));
		form.add(new BasicNameValuePair("goodsType", "1"));
		form.add(new BasicNameValuePair("carType", "1001"));
		form.add(new BasicNameValuePair("businessServiceID", "10000001"));
		form.add(new BasicNameValuePair("businessID", STORE));
		form.add(new BasicNameValuePair("consumeType", "1"));
		String tradeNo = AnalyzeJson.analyzeTradeNumber(NetworkHelper.getJson("user/v2/pay/preOrder", form));

		// opened with the extras its openers pass
		Intent intent = new Intent();
		intent.putExtra("name", "洗车");
		intent.putExtra("money", "20");
		intent.putExtra("tradeNo", tradeNo);
		intent.putExtra("content", "由天府汽车服务中心提供服务");
		PayActivity pay = open(PayActivity.class, intent);
		String texts = shown(pay);
		assertTrue(texts, texts.contains("确认支付信息") && texts.contains("洗车") && texts.contains("￥20")
				&& texts.contains("由天府汽车服务中心提供服务"));
		// Pay fetches the trade's details and then starts WXPayEntryActivity, while the server
		// still holds the trade as unpaid.
		tap(pay, R.id.pay);
		until(() -> shadowOf(pay).peekNextStartedActivity() != null);
		assertEquals(WXPayEntryActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent()
				.getClassName());
		assertFalse(Server.state().trades.get(tradeNo).paid);

		// a trade the server does not know
		intent.putExtra("tradeNo", "20260101000000999");
		PayActivity unknown = open(PayActivity.class, intent);
		tap(unknown, R.id.pay);
		untilDialog("获取订单详情失败，是否重试？");
	}
}
