/*
 * Checks the wallet against the Server. It covers the balance and the registration coupon on the
 * wallet screen, and an Alipay top-up that first comes back unpaid and then paid. The balance is
 * credited once the Server marks the trade paid, and the balance history is checked after a wash
 * is bought. A second test shows that an empty or zero amount is refused before any trade exists.
 * PayTask's paid switch is static, so unpaid() resets it after every test; lastTrade and
 * unpaidTrades both read the Server's trades.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.activity.PersonFinanceActivity;
import com.lanvavio.clsp.activity.PersonFinanceRechargeActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.PersonWalletActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 21: the wallet (balance and history from the server, top-up through the billing stand-ins, which answer
 * unpaid); and the rules it rests on (the amount checked before any trade).
 */
public class WalletTest extends OrderSteps {

	@After
	public void unpaid() {
		PayTask.setPaidForTest(false);
	}

	/** The server's trades of the signed-in user (top-ups), in order */
	private State.Trade lastTrade() {
		// Walks every trade and keeps the last one of this account, so which trade that is depends
		// on the iteration order of trades.
		State.Trade last = null;
		for (State.Trade t : Server.state().trades.values())
			if (t.accountId == account().id)
				last = t;
		return last;
	}

	@Test
	public void balanceTopUpAndHistory() throws Exception {
		HomePage home = meTab();
		tap(home, R.id.person_wallet);
		ActivityController<PersonWalletActivity> wallet = nextController(home);
		until(() -> shown(wallet.get()).contains("\u00a50.00"));
		// the coupon given at registration
		assertTrue(shown(wallet.get()).contains("账户余额") && shown(wallet.get()).contains("1\n优惠券"));

		// top-up by Alipay: the trade is made on the server, Alipay answers unpaid, the screen stays
		tap(wallet.get(), R.id.root_accout_rechange);
		PersonFinanceRechargeActivity topUp = (PersonFinanceRechargeActivity) next(wallet.get());
		// 050.5 is typed with a leading zero, yet the trade must hold 50.5.
		type(topUp, R.id.price, "050.5");
		tap(topUp, R.id.submit);
		until(() -> "支付失败".equals(toast()));
		State.Trade unpaid = lastTrade();
		// BigDecimal.equals compares scale, so the trade must hold 50.5 exactly, not 50.50.
		assertEquals(new BigDecimal("50.5"), unpaid.money);
		assertNull(unpaid.order);
		assertFalse(unpaid.paid);
		assertFalse(topUp.isFinishing());

		// paid this time: the app says so and closes; Alipay tells the server, which credits the balance
		PayTask.setPaidForTest(true);
		tap(topUp, R.id.submit);
		until(topUp::isFinishing);
		assertEquals("充值成功", toast());
		State.Trade paid = lastTrade();
		// The second submit makes a new trade instead of reusing the unpaid one.
		assertNotSame(unpaid, paid);
		// The paid answer alone credits nothing; the test calls payTrade itself, and the wallet
		// shows 50.50 only after pause().resume().
		Server.state().payTrade(paid.tradeNo);
		wallet.pause().resume();
		until(() -> shown(wallet.get()).contains("\u00a550.50"));

		// a wash bought by balance; the history shows both, newest first
		buyWash();
		tap(wallet.get(), R.id.root_accout_balance);
		PersonFinanceActivity finance = (PersonFinanceActivity) next(wallet.get());
		ListView history = ((PullToRefreshListView) finance.findViewById(R.id.finance_list)).getRefreshableView();
		until(() -> shown(history).contains("充值"));
		// 50.50 - 20.00 = 30.50 is left in the balance.
		String texts = shown(finance);
		// the paid, unsettled wash is held: AccountBean shows it as money out
		assertTrue(texts, texts.contains("余额:30.50元") && texts.contains("预付:-20.00元"));
		assertTrue(texts, texts.contains("消费-天府汽车服务中心\n") && texts.contains("-20.00")
				&& texts.contains("+50.50"));
		// Newest first: the wash's -20.00 comes before the top-up's +50.50.
		assertTrue(texts.indexOf("-20.00") < texts.indexOf("+50.50"));
		// Only the first top-up, the one Alipay answered unpaid, stays unpaid.
		assertEquals(1, unpaidTrades());
	}

	private int unpaidTrades() {
		int n = 0;
		for (State.Trade t : Server.state().trades.values())
			n += t.paid ? 0 : 1;
		return n;
	}

	/** An empty or zero amount is refused before any trade is made */
	@Test
	public void topUpAmountIsCheckedFirst() throws Exception {
		launch();
		mobile = signIn();
		Activity topUp = open(PersonFinanceRechargeActivity.class);
		tap(topUp, R.id.submit);
		// An empty amount and a zero amount get different messages; the first dialog is dismissed
		// before the second try.
		assertTrue(dialogText().contains("请输入您要充值的金额"));
		tapDialog(R.id.dialog_ok);
		type(topUp, R.id.price, "0.00");
		tap(topUp, R.id.submit);
		assertTrue(dialogText().contains("请检查您要充值的金额，应该是大于零的"));
		// The sleep and idle give any background request time to finish, so an empty trades means
		// none was made, not merely none yet.
		Thread.sleep(200);
		idle();
		assertTrue(Server.state().trades.isEmpty());
	}
}
