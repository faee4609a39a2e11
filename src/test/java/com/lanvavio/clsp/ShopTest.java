/*
 * Runs the shop flows against the shops the Server holds, with the device placed in 成都 through the
 * system properties LocationClient reads. It covers washes on the map, in a list ordered by
 * distance or by price and by search, then a shop's detail, its reviews and the buy screen. It
 * also covers air-conditioner cleaning paid from the balance, and a maintenance package bought
 * with a coupon chosen in the picker. Further cases are the login prompt when logged out, a search
 * with no match, and leaving the picker without a choice. The helpers read the account on the
 * Server, set its balance and read shop names from the pull-to-refresh lists. Tests that buy sign
 * in first and check the Server's order, balance and coupon afterwards.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.activity.BuyGoodsActivity;
import com.lanvavio.clsp.activity.BuyServiceActivity;
import com.lanvavio.clsp.activity.CommentListActivity;
import com.lanvavio.clsp.activity.CouponSelectActivity;
import com.lanvavio.clsp.activity.LoginActivity;
import com.lanvavio.clsp.activity.ProductInfoActivity;
import com.lanvavio.clsp.activity.WashDetailActivity;
import com.lanvavio.clsp.bean.CarHairdressingBean;
import com.lanvavio.clsp.bean.WashCarBean;
import com.lanvavio.clsp.fragment.MapFragment;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.NewCarHairdressingActivity;
import com.lanvavio.clsp.newactivity.NewMaintainActivity;
import com.lanvavio.clsp.newactivity.NewWashActivity;
import com.lanvavio.clsp.newactivity.SearchActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs 14-16: car wash (the shops on the map, in the list sorted as asked, by search; a shop's detail and reviews;
 * buying), cleaning and beauty services, maintenance packages bought with a coupon; and the rules they rest on.
 * The fix is in 成都 (30.66, 104.06): 春熙路洗车坊 is nearest, then 犀浦汽车养护中心, then 天府汽车服务中心.
 */
public class ShopTest extends MeTabTest {

	/**
	 * Set before each test so that the first location fix already puts the user in 成都; without
	 * clsp.lat and clsp.lng, LocationClient gives no fix at all.
	 */
	@Before
	public void fixInChengdu() {
		System.setProperty("clsp.lat", "30.66");
		System.setProperty("clsp.lng", "104.06");
		System.setProperty("clsp.city", "成都市");
	}

	@After
	public void clearFix() {
		System.clearProperty("clsp.lat");
		System.clearProperty("clsp.lng");
		System.clearProperty("clsp.city");
	}

	/** The signed-in user's account on the server */
	protected State.Account account() {
		return Server.state().byMobile(mobile);
	}

	/** Sets the user's balance on the server (as a top-up would) */
	protected void balance(String money) {
		// The change is made under the Server.class lock, as are the other direct changes to
		// server state here, so it cannot interleave with code holding that lock.
		synchronized (Server.class) {
			// Example: balance("200") makes the balance exactly 200; BigDecimal keeps the later
			// sums exact.
			account().balance = new BigDecimal(money);
		}
	}

	/**
	 * PullToRefreshListView wraps a ListView, and getRefreshableView gives the inner one, whose
	 * adapter holds the rows.
	 */
	protected static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** The shop names of a wash or beauty list, in its order (the list's header row left out) */
	protected static List<String> shops(ListView list) {
		List<String> names = new ArrayList<String>();
		// Rows run from 1 to count-2: row 0 is the header and the last row is left out too, so 5
		// adapter rows give 3 shops.
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			Object row = list.getAdapter().getItem(i);
			// A row is a WashCarBean in a wash list and is otherwise cast to CarHairdressingBean,
			// so any other row type fails with a ClassCastException.
			names.add(row instanceof WashCarBean ? ((WashCarBean) row).getBusinessName()
					: ((CarHairdressingBean) row).getBusinessName());
		}
		return names;
	}

	/** Waits until the list's rows are the shops named, in that order */
	protected static void untilShops(ListView list, String... names) throws InterruptedException {
		// The whole ordered list is compared, so both the shops and their order must match; until
		// keeps polling while the list loads.
		until(() -> shops(list).equals(Arrays.asList(names)));
	}

	@Test
	public void washShopsOnTheMapInTheListAndBySearchThenDetailReviewsAndBuy() throws Exception {
		HomePage home = launch();
		mobile = signIn();
		// A five-star review by this user is added for store 20005, which the detail's 评论(1) later
		// shows to be the 犀浦 shop.
		synchronized (Server.class) {
			State.Evaluation review = new State.Evaluation();
			review.accountId = account().id;
			review.storeId = "20005";
			review.serviceId = NewWashActivity.BUSINESS_SERVICE_ID;
			review.score = 5;
			review.content = "洗得很干净，排队不久";
			review.time = System.currentTimeMillis();
			Server.state().evaluations.add(review);
		}
		tap(home, R.id.home_xiche);
		NewWashActivity wash = (NewWashActivity) next(home);
		assertEquals("地图", wash.tvCenterLeft.getText().toString());

		// the map: the own place and the city's three wash shops; a shop's point shows its prices by car type
		MapFragment map = (MapFragment) wash.getSupportFragmentManager().findFragmentByTag("android:switcher:1:0");
		// There are four overlays: the user's own position plus the city's three wash shops.
		until(() -> map.mBaiduMap.getOverlays().size() == 4);
		List<Overlay> points = map.mBaiduMap.getOverlays();
		// Overlay 0 is the user's own position, flagged isSelf in its extra info; overlay 1 is the
		// 天府 shop, as the dialog shows.
		assertTrue(((Marker) points.get(0)).getExtraInfo().getBoolean("isSelf"));
		map.mBaiduMap.getOnMarkerClickListener().onMarkerClick((Marker) points.get(1));
		untilDialog("天府汽车服务中心");
		// The three prices are one per car type, each shown with one decimal, as in ￥20.0.
		assertTrue(dialogText(), dialogText().contains("028-85550001") && dialogText().contains("￥20.0")
				&& dialogText().contains("￥25.0") && dialogText().contains("￥60.0"));
		tapDialog(R.id.btnClose);

		// the list, nearest first; by price, cheapest first
		tap(wash, R.id.tv_center_right);
		ListView list = list(wash, R.id.wash_list);
		// By distance from 30.66, 104.06 the order is 春熙路, 犀浦, 天府.
		untilShops(list, "春熙路洗车坊", "犀浦汽车养护中心", "天府汽车服务中心");
		tap(wash, R.id.wash_price);
		// By price 犀浦 moves to last: 天府's wash is ￥20 and 犀浦's is ￥22.
		untilShops(list, "春熙路洗车坊", "天府汽车服务中心", "犀浦汽车养护中心");

		// search by name: the map's shop names are offered, the list keeps the ones that match
		tap(wash, R.id.btn_right);
		SearchActivity search = (SearchActivity) next(wash);
		type(search, R.id.searchBox, "犀浦");
		// idle lets the suggestions built from the map's shop names appear before the screen's
		// text is read.
		idle();
		assertTrue(shown(search).contains("犀浦汽车养护中心"));
		tap(search, R.id.btn_search);
		// Searching closes the search screen at once; the wash list then narrows to the one match.
		assertTrue(search.isFinishing());
		untilShops(list, "犀浦汽车养护中心");

		// the shop's detail and its reviews
		tapRow(list, 1);
		WashDetailActivity detail = (WashDetailActivity) next(wash);
		until(detail, "评论(1)");
		assertTrue(shown(detail).contains("成都市郫都区犀浦镇国宁西路99号") && shown(detail).contains("￥22"));
		tap(detail, R.id.message);
		CommentListActivity reviews = (CommentListActivity) next(detail);
		until(reviews, "洗得很干净，排队不久");
		// Reviewers are shown by phone with the middle four digits masked: 13900000009 would show
		// as 139****0009.
		assertTrue(shown(reviews).contains(mobile.substring(0, 3) + "****" + mobile.substring(7)));

		// buying: the buy screen shows the service, the shop, the price and the new user's wash coupon
		tap(detail, R.id.product_buy);
		BuyServiceActivity buy = (BuyServiceActivity) next(detail);
		until(buy, "1张可用");
		String texts = shown(buy);
		assertTrue(texts, texts.contains("洗车") && texts.contains("由犀浦汽车养护中心提供服务") && texts.contains("￥22"));
	}

	@Test
	public void cleaningServiceListedByCarTypeAndBoughtByBalance() throws Exception {
		HomePage home = launch();
		mobile = signIn();
		balance("200");
		tap(home, R.id.home_qxkt);
		NewCarHairdressingActivity cleaning = (NewCarHairdressingActivity) next(home);

		// the shops doing 清洗空调, with their SUV prices once SUV is chosen
		tap(cleaning, R.id.tv_center_right);
		ListView list = list(cleaning, R.id.wash_list);
		untilShops(list, "春熙路洗车坊", "犀浦汽车养护中心");
		tap(cleaning, R.id.wash_suv);
		// Choosing SUV keeps both shops and reprices them; the wait is for 119, the SUV price of
		// 春熙路.
		until(() -> shops(list).size() == 2 && shown(list).contains("￥119"));
		assertTrue(shown(list).contains("SUV:"));

		tapRow(list, 1);
		WashDetailActivity detail = (WashDetailActivity) next(cleaning);
		// Row 1 is 春熙路洗车坊, the nearest shop, stored as 20002 in the order below.
		until(detail, "春熙路洗车坊");
		assertTrue(shown(detail).contains("SUV:") && shown(detail).contains("￥119"));
		tap(detail, R.id.product_buy);
		BuyServiceActivity buy = (BuyServiceActivity) next(detail);
		until(buy, "账户余额:200.00元");
		assertTrue(shown(buy).contains("清洗空调"));
		tap(buy, R.id.buy_balance);
		assertTrue(shown(buy).contains("余额支付:119元"));
		tap(buy, R.id.buy_pay);
		untilDialog("支付成功，查看订单？");

		// the server's order: the service for an SUV at that shop, paid from the balance
		State.Order order = Server.state().orders.get(0);
		assertEquals(3, order.consumeType);
		assertEquals("20002", order.storeId);
		assertEquals("清洗空调", order.itemNames());
		// compareTo is used instead of equals because BigDecimal.equals also compares scale; 200 -
		// 119 = 81.
		assertEquals(0, new BigDecimal("81").compareTo(account().balance));
	}

	@Test
	public void maintenancePackageBoughtWithACouponChosenInThePicker() throws Exception {
		HomePage home = launch();
		mobile = signIn();
		balance("1000");
		State.Coupon coupon;
		synchronized (Server.class) {
			// Coupon BY50 (50 off orders of 300 or more) is granted before the screens open, so
			// the buy screen finds it usable on the ￥598 package.
			coupon = Server.state().grantCoupon(account(), "BY50");
		}
		tap(home, R.id.home_baoyang);
		NewMaintainActivity packages = (NewMaintainActivity) next(home);
		assertEquals("特价保养", packages.tvTitle.getText().toString());
		ListView list = list(packages, R.id.maintain_list);
		// The 5 adapter rows include the header.
		until(() -> list.getAdapter().getCount() == 5);

		// the second nearest (the header row is 0): 大保养套餐 at 犀浦; its detail with its labels and attributes
		list.getAdapter().getView(2, null, list).performClick();
		idle();
		ProductInfoActivity product = (ProductInfoActivity) next(packages);
		until(product, "大保养套餐");
		// the attributes' grid lays its rows out on the next frame
		pass(Duration.ofMillis(100));
		String texts = shown(product);
		// Surrounding "三滤：原厂" with newlines checks that the attribute's name and value sit on a
		// line of their own.
		assertTrue(texts, texts.contains("￥598") && texts.contains("由犀浦汽车养护中心提供服务") && texts.contains("随时退")
				&& texts.contains("\n三滤：原厂\n"));
		tap(product, R.id.product_buy);
		// The controller is kept so the buy screen can be paused and resumed after the picker
		// closes.
		ActivityController<BuyGoodsActivity> buyScreen = nextController(product);
		BuyGoodsActivity buy = buyScreen.get();
		until(buy, "1张可用");

		// the coupon picker lists the usable coupon; picking it lowers the price
		tap(buy, R.id.coupon_layout);
		CouponSelectActivity picker = (CouponSelectActivity) next(buy);
		ListView coupons = (ListView) picker.findViewById(R.id.listView);
		assertTrue(shown(coupons).contains("满300.00元减50.00元"));
		tapRow(coupons, 0);
		assertTrue(picker.isFinishing());
		// pause().resume() brings the buy screen back as returning from the picker would, and the
		// chosen coupon shows after it.
		buyScreen.pause().resume();
		idle();
		tap(buy, R.id.buy_balance);
		// 598 - 50 = 548, shown with two decimals.
		assertTrue(shown(buy), shown(buy).contains("余额支付:548.00元"));
		tap(buy, R.id.buy_pay);
		untilDialog("支付成功，查看订单？");

		// the server took the price less the coupon from the balance and used the coupon up
		State.Order order = Server.state().orders.get(0);
		assertEquals("大保养套餐", order.itemNames());
		assertEquals(0, new BigDecimal("548").compareTo(order.realPay()));
		// 1000 - 548 = 452 is left in the balance.
		assertEquals(0, new BigDecimal("452").compareTo(account().balance));
		assertEquals(2, coupon.status());
	}

	@Test
	public void buyingAsksToLogInWhenLoggedOut() throws Exception {
		HomePage home = launch();
		// the first-run guide the launcher opened is not this test's
		while (shadowOf(home).getNextStartedActivity() != null)
			;
		tap(home, R.id.home_xiche);
		NewWashActivity wash = (NewWashActivity) next(home);
		tap(wash, R.id.tv_center_right);
		ListView list = list(wash, R.id.wash_list);
		untilShops(list, "春熙路洗车坊", "犀浦汽车养护中心", "天府汽车服务中心");
		tapRow(list, 1);
		WashDetailActivity detail = (WashDetailActivity) next(wash);
		until(detail, "春熙路洗车坊");
		tap(detail, R.id.product_buy);
		untilDialog("请先登录");
		// The buy tap started nothing: the queue was emptied after launch, so peek sees only what
		// this test starts, and login opens only after OK.
		assertNull(shadowOf(detail).peekNextStartedActivity());
		tapDialog(R.id.dialog_ok);
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent()
				.getClassName());
	}

	@Test
	public void aSearchNoShopMatchesEmptiesTheListAndSaysSo() throws Exception {
		HomePage home = launch();
		tap(home, R.id.home_xiche);
		NewWashActivity wash = (NewWashActivity) next(home);
		tap(wash, R.id.tv_center_right);
		ListView list = list(wash, R.id.wash_list);
		untilShops(list, "春熙路洗车坊", "犀浦汽车养护中心", "天府汽车服务中心");
		// The no-shop message is absent while shops are listed, so its later appearance comes from
		// the search.
		assertFalse(shown(wash).contains(wash.getString(R.string.nosuchbusiness)));
		tap(wash, R.id.btn_right);
		SearchActivity search = (SearchActivity) next(wash);
		type(search, R.id.searchBox, "不存在的店");
		tap(search, R.id.btn_search);
		until(() -> shown(wash).contains(wash.getString(R.string.nosuchbusiness)));
		assertTrue(shops(list).isEmpty());
	}

	@Test
	public void leavingTheCouponPickerDropsTheChosenCoupon() throws Exception {
		launch();
		mobile = signIn();
		// a wash at 天府 (20) takes the new user's wash coupon (10 off from 20)
		Intent intent = new Intent();
		intent.putExtra("businessId", "20001");
		intent.putExtra("serviceId", NewWashActivity.BUSINESS_SERVICE_ID);
		intent.putExtra("carType", "1001");
		intent.putExtra("serviceName", "洗车");
		WashDetailActivity detail = open(WashDetailActivity.class, intent);
		until(detail, "天府汽车服务中心");
		tap(detail, R.id.product_buy);
		ActivityController<BuyServiceActivity> buyScreen = nextController(detail);
		BuyServiceActivity buy = buyScreen.get();
		until(buy, "1张可用");
		// Online payment is chosen, so the amount to pay shows as 在线支付.
		tap(buy, R.id.buy_online);
		tap(buy, R.id.coupon_layout);
		tapRow((ListView) next(buy).findViewById(R.id.listView), 0);
		buyScreen.pause().resume();
		idle();
		// With the coupon, 20 - 10 = 10.00.
		assertTrue(shown(buy), shown(buy).contains("在线支付:10.00元"));

		// back from the picker: no coupon, the full price again
		tap(buy, R.id.coupon_layout);
		CouponSelectActivity picker = (CouponSelectActivity) next(buy);
		// The test backs out of the picker without choosing a row.
		picker.onBackPressed();
		assertTrue(picker.isFinishing());
		buyScreen.pause().resume();
		idle();
		// The coupon is dropped, shown as 未使用, and the full 20 is due again.
		assertTrue(shown(buy), shown(buy).contains("未使用") && shown(buy).contains("在线支付:20元"));
		assertFalse(shown(buy).contains("10.00"));
	}
}
