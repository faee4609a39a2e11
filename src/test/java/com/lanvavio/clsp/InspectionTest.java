package com.lanvavio.clsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.activity.AllActivity;
import com.lanvavio.clsp.newactivity.BuyCarServiceActivity;
import com.lanvavio.clsp.newactivity.CarBrandActivity;
import com.lanvavio.clsp.newactivity.CarServiceActivity;
import com.lanvavio.clsp.newactivity.CarTypeActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.PayForServiceActivity;
import com.lanvavio.clsp.newactivity.SelectStoreActivity;
import com.lanvavio.clsp.newactivity.StoreInfoActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;
import com.lanvavio.clsp.views.FuckEditText;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.lanvavio.clsp.fragment.MapFragment;

import java.math.BigDecimal;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 25: vehicle inspection from the "all services" page: brand and series, the stores for it by list and on
 * the map, a store's detail, buying the inspection; and the rules the form rests on.
 */
public class InspectionTest extends MeTabTest {

	/** The form, closed after each test (its onDestroy clears the choices it keeps in static fields) */
	private ActivityController<CarServiceActivity> formScreen;

	@After
	public void clearFix() {
		if (formScreen != null)
			formScreen.destroy();
		System.clearProperty("clsp.lat");
		System.clearProperty("clsp.lng");
		System.clearProperty("clsp.city");
	}

	/** Signs in with a fix in Chengdu and opens the inspection form from the "all services" page. */
	private CarServiceActivity inspection() throws Exception {
		System.setProperty("clsp.lat", "30.58");
		System.setProperty("clsp.lng", "104.06");
		System.setProperty("clsp.city", "成都市");
		HomePage home = launch();
		mobile = signIn();
		tap(home, R.id.home_all);
		AllActivity all = (AllActivity) next(home);
		assertTrue(shown(all).contains("全部"));
		tap(all, R.id.find_cheliangjiance);
		formScreen = nextController(all);
		CarServiceActivity form = formScreen.get();
		// the service ids came, then the car and the brands
		until(() -> "川A12345".equals(field(form, R.id.cars_fet_carnum).getText().toString()));
		untilNoDialog();
		return form;
	}

	private static android.widget.EditText field(Activity form, int id) {
		return ((FuckEditText) form.findViewById(id)).getEditText();
	}

	/** Picks brand and series through the title's pickers and hands the choice back to the form. */
	private static void pickSeries(CarServiceActivity form, String brand, String series) throws Exception {
		tap(form, R.id.text_title);
		CarBrandActivity brands = (CarBrandActivity) next(form);
		ListView list = (ListView) brands.findViewById(R.id.cartype_lv_types);
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (brand.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.item_brand_brand))
					.getText().toString()))
				row = i;
		assertTrue(brand, row >= 0);
		tapRow(list, row);
		CarTypeActivity types = (CarTypeActivity) next(brands);
		untilNoDialog();
		ListView kinds = (ListView) types.findViewById(R.id.cartype_lv_kind);
		for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
			android.view.View view = kinds.getAdapter().getView(i, null, kinds);
			if (series.equals(((TextView) view.findViewById(R.id.item_ts_ktname)).getText().toString())) {
				view.findViewById(R.id.item_ts_ktype).performClick();
				idle();
			}
		}
		assertTrue(types.isFinishing());
		handBack(types, brands);
		assertTrue(brands.isFinishing());
		handBack(brands, form);
	}

	@Test
	public void inspectionIsBoughtAtAStoreChosenFromTheList() throws Exception {
		CarServiceActivity form = inspection();
		assertEquals("请选择", form.tvTitle.getText().toString());
		pickSeries(form, "奥迪", "奥迪A4L");
		assertEquals("奥迪A4L", form.tvTitle.getText().toString());

		// the stores of Chengdu that inspect this brand, with the server's price and distance
		tap(form, R.id.cars_ll_4s);
		SelectStoreActivity stores = (SelectStoreActivity) next(form);
		until(stores, "天府汽车服务中心");
		String list = shown(stores);
		assertTrue(list, list.contains("260.00") && list.contains("成都市高新区天府大道中段188号"));
		assertFalse(list, list.contains("犀浦汽车养护中心"));
		ListView rows = (ListView) stores.findViewById(R.id.selst_lv_listview);
		assertEquals(1, rows.getAdapter().getCount());

		// the store's detail, its place on the map
		rows.getAdapter().getView(0, null, rows).performClick();
		StoreInfoActivity info = (StoreInfoActivity) next(stores);
		String detail = shown(info);
		assertTrue(detail, detail.contains("天府汽车服务中心") && detail.contains("08:30-20:00"));
		List<Overlay> marks = ((MapFragment) info.getSupportFragmentManager().findFragmentById(R.id.fragment)).mBaiduMap
				.getOverlays();
		assertEquals(1, marks.size());
		assertEquals(30.5728, ((Marker) marks.get(0)).getPosition().latitude, 0.01);

		// chosen: the form shows store and price
		((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_select_store_check)).setChecked(true);
		idle();
		tap(stores, R.id.selst_bt_submit);
		handBack(stores, form);
		assertEquals("天府汽车服务中心", ((TextView) form.findViewById(R.id.cars_fet_store)).getText().toString());
		assertEquals("260.00", ((TextView) form.findViewById(R.id.cars_tv_price)).getText().toString());

		// paid from the balance
		State.Account account = Server.state().byMobile(mobile);
		account.balance = new BigDecimal("300");
		field(form, R.id.cars_fet_name).setText("张三");
		tap(form, R.id.cars_bt_submit);
		BuyCarServiceActivity buy = (BuyCarServiceActivity) next(form);
		untilNoDialog();
		String bill = shown(buy);
		assertTrue(bill, bill.contains("由天府汽车服务中心提供服务") && bill.contains("￥260.00")
				&& bill.contains("账户余额:300"));
		tap(buy, R.id.buy_balance);
		tap(buy, R.id.buy_pay);
		untilDialog("支付成功");
		assertEquals(0, new BigDecimal("40").compareTo(account.balance));
		State.Order order = Server.state().orders.get(0);
		assertEquals(4, order.consumeType);
		assertEquals("川A12345", order.content.getString("plateNumber"));
		assertEquals("张三", order.content.getString("contacts"));
	}

	@Test
	public void storeIsChosenOnTheMap() throws Exception {
		CarServiceActivity form = inspection();
		pickSeries(form, "宝马", "宝马X1");
		tap(form, R.id.btn_right);
		Activity picker = next(form);
		BaiduMap map = ((MapView) picker.findViewById(R.id.map_mv_map)).getMap();
		// one marker per store that inspects this brand in the city
		until(() -> map.getOverlays().size() == 1);
		Marker marker = (Marker) map.getOverlays().get(0);
		assertEquals(30.5728, marker.getPosition().latitude, 0.01);
		map.getOnMarkerClickListener().onMarkerClick(marker);
		idle();
		String window = shown(picker);
		assertTrue(window, window.contains("天府汽车服务中心") && window.contains("￥260.00"));
		tap(picker, R.id.mapsign_tv_submit);
		handBack(picker, form);
		assertEquals("天府汽车服务中心", ((TextView) form.findViewById(R.id.cars_fet_store)).getText().toString());
		assertEquals("260.00", ((TextView) form.findViewById(R.id.cars_tv_price)).getText().toString());
		// the stores were asked for near the user's fix, before the map's own fix came
		assertTrue(CarServiceActivity.store.distance, Long.parseLong(CarServiceActivity.store.distance) < 5000);

		// the older payment screen sends the form's plate and contact with the store it reads from the form
		field(form, R.id.cars_fet_name).setText("张三");
		tap(form, R.id.cars_bt_submit);
		PayForServiceActivity pay = open(PayForServiceActivity.class);
		tap(pay, R.id.cspay_bt_submit);
		until(() -> !Server.state().trades.isEmpty());
		State.Order order = Server.state().trades.values().iterator().next().order;
		assertEquals("川A12345", order.content.getString("plateNumber"));
		assertEquals("张三", order.content.getString("contacts"));
	}

	@Test
	public void theFormWantsSeriesThenStoreAndANewSeriesDropsTheStore() throws Exception {
		CarServiceActivity form = inspection();
		// no series yet: the store list does not open, the brand picker does
		tap(form, R.id.cars_ll_4s);
		assertEquals("请先选择车型", toast());
		assertEquals(CarBrandActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());

		pickSeries(form, "奥迪", "奥迪Q5");
		field(form, R.id.cars_fet_name).setText("张三");
		// no store yet: refused
		shadowOf(form).clearNextStartedActivities();
		tap(form, R.id.cars_bt_submit);
		assertEquals("请完善资料", toast());
		assertNull(shadowOf(form).getNextStartedActivity());

		tap(form, R.id.cars_ll_4s);
		SelectStoreActivity stores = (SelectStoreActivity) next(form);
		until(stores, "天府汽车服务中心");
		// submitting with no row checked is refused
		tap(stores, R.id.selst_bt_submit);
		assertEquals("请选择", toast());
		ListView rows = (ListView) stores.findViewById(R.id.selst_lv_listview);
		((CheckBox) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_select_store_check)).setChecked(true);
		idle();
		tap(stores, R.id.selst_bt_submit);
		handBack(stores, form);

		// another series: the store must be chosen again
		pickSeries(form, "宝马", "宝马3系");
		assertEquals("重新选择", ((TextView) form.findViewById(R.id.cars_fet_store)).getText().toString());
		assertEquals("0", ((TextView) form.findViewById(R.id.cars_tv_price)).getText().toString());
		shadowOf(form).clearNextStartedActivities();
		tap(form, R.id.cars_bt_submit);
		assertEquals("请完善资料", toast());
		assertNull(shadowOf(form).getNextStartedActivity());
	}
}
