/*
 * Checks the coupons screen's three status tabs against coupons granted on the server, binding a
 * card through the add screen, and that a wrong secret binds nothing. Coupons are granted straight
 * into the server's state before the screen opens. The screen is kept through its controller, so
 * it can be paused and resumed to reload after a card is bound.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;

import android.app.Activity;

import com.lanvavio.clsp.newactivity.AddActivateActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.PersonCouponActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;
import com.lanvavio.clsp.views.FuckEditText;

import java.time.LocalDate;

import org.robolectric.android.controller.ActivityController;
import org.junit.Test;

/**
 * Job 22: my coupons by status (usable, used, expired), binding a coupon card; and the rule it rests on (a wrong
 * card shows the server's message and binds nothing).
 */
public class CouponTest extends OrderSteps {

	/**
	 * The number and secret go into the inner edit texts of the two fields, then submit is tapped.
	 */
	private static void card(Activity add, String number, String secret) {
		((FuckEditText) add.findViewById(R.id.number)).getEditText().setText(number);
		((FuckEditText) add.findViewById(R.id.code)).getEditText().setText(secret);
		tap(add, R.id.submit);
	}

	@Test
	public void couponsByStatusAndBindingACard() throws Exception {
		HomePage home = meTab();
		// The grants are made under the lock on Server.class, so they do not interleave with other
		// code that takes it.
		synchronized (Server.class) {
			State.Account a = account();
			// One coupon is marked used and one expired yesterday, so each tab has its own coupon.
			Server.state().grantCoupon(a, "TY20").used = true;
			Server.state().grantCoupon(a, "BY50").endTime = LocalDate.now().minusDays(1).toString();
		}
		tap(home, R.id.person_coupon);
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<PersonCouponActivity> coupons = nextController(home);
		PersonCouponActivity screen = coupons.get();
		// usable: the coupon given at registration
		until(screen, "洗车代金券");
		String usable = shown(screen);
		// Usable means the registration coupon, valid from today for 30 days.
		assertTrue(usable, usable.contains("10.00") && usable.contains("洗车服务")
				&& usable.contains(LocalDate.now() + "至" + LocalDate.now().plusDays(30)));
		assertFalse(usable.contains("通用代金券") || usable.contains("保养代金券"));
		tap(screen, R.id.tv_coupon_used);
		until(screen, "通用代金券");
		assertFalse(shown(screen).contains("洗车代金券"));
		tap(screen, R.id.tv_coupon_overdue);
		until(screen, "保养代金券");
		assertFalse(shown(screen).contains("通用代金券"));

		// binding a card from the title's add button: the server adds its coupon to the usable ones
		tap(screen, R.id.tv_coupon_nouse);
		tap(screen, R.id.btn_newtitle_infrom);
		Activity add = next(screen);
		assertTrue(shown(add).contains("序号*") && shown(add).contains("卡密*"));
		card(add, "80000002", "774208");
		until(add::isFinishing);
		assertEquals("添加成功", toast());
		// Two usable coupons: the registration one and the card's.
		assertEquals(2, account().usableCoupons());
		assertTrue(Server.state().boundCards.contains("80000002"));
		// Pausing and resuming makes the screen load again, and the card's coupon then shows among
		// the usable ones.
		coupons.pause().resume();
		until(screen, "通用代金券");
		assertTrue(shown(screen).contains("洗车代金券"));
	}

	/** A wrong secret: the server's message shows, the screen stays and nothing is bound */
	@Test
	public void wrongCardShowsTheServersMessage() throws Exception {
		launch();
		mobile = signIn();
		Activity add = open(AddActivateActivity.class);
		// The card number with a wrong secret.
		card(add, "80000001", "000000");
		untilDialog("卡密错误");
		assertFalse(add.isFinishing());
		assertTrue(Server.state().boundCards.isEmpty());
		// Only the registration coupon remains.
		assertEquals(1, account().coupons.size());
	}
}
