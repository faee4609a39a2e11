/*
 * Runs the car insurance wizard end to end against the test's Server and reads the order back
 * through the orders tab. ask signs in, opens the quote form from the all-services page and keeps
 * its controller in askScreen, which closeQuote destroys so the wizard's shared bean does not
 * outlive a test. quote fills the form with one fixed set of answers and asks for prices; date and
 * text set the date dialog and read fields. Each wizard page is reached with next on the page
 * before it, so the pages are filled in the order the app opens them. The refused-order test skips
 * the wizard and writes an order straight into the server's state under the Server.class lock.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvavio.clsp.activity.AllActivity;
import com.lanvavio.clsp.insurance.AskPrice2Activity;
import com.lanvavio.clsp.insurance.SafeCarInfoActivity;
import com.lanvavio.clsp.insurance.SafeDriverActivity;
import com.lanvavio.clsp.insurance.SafeImageActivity;
import com.lanvavio.clsp.insurance.SafeOrderDetailsActivity;
import com.lanvavio.clsp.insurance.SafeOtherActivity;
import com.lanvavio.clsp.insurance.SafeOverActivity;
import com.lanvavio.clsp.insurance.SafeOwnerActivity;
import com.lanvavio.clsp.insurance.SafeRemarkActivity;
import com.lanvavio.clsp.insurance.SelectSafeActivity;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.server.Png;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;
import com.lanvavio.clsp.views.ClspDateDialog;
import com.lanvavio.clsp.views.ClspDriver;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 30: car insurance from the "all services" page: the quote wizard (prices from the server) through car,
 * owner, drivers, photos, other cover and remark to submit; the order on the orders tab's insurance page and its
 * detail; and the rules of the wizard's fields.
 */
public class InsuranceTest extends MeTabTest {

	/**
	 * Kept so the orders-tab steps after backHome use the same launcher.
	 */
	private HomePage home;
	/** The quote form, closed after each test: its onDestroy drops the wizard's shared bean */
	private ActivityController<AskPrice2Activity> askScreen;

	@After
	public void closeQuote() {
		if (askScreen != null)
			askScreen.destroy();
	}

	/** Signs in and opens the quote form from the "all services" page; its options have come. */
	private AskPrice2Activity ask() throws Exception {
		home = launch();
		mobile = signIn();
		tap(home, R.id.home_all);
		AllActivity all = (AllActivity) next(home);
		// the service types' loading dialog covers the page until they have come
		untilNoDialog();
		tap(all, R.id.find_zizhuchexian);
		askScreen = nextController(all);
		// The quote form loads its options behind its own dialog, which must be gone before the
		// form is read.
		untilNoDialog();
		return askScreen.get();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the row that opens the date dialog, turns its picker to the date and confirms. */
	private static void date(Activity activity, int row, int year, int month, int day) {
		tap(activity, row);
		// Android's DatePicker counts months from 0, so the calendar month is lowered by one: May
		// is passed as 4.
		ClspDateDialog.getInstance().picker.updateDate(year, month - 1, day);
		// The dialog's submit copies the picker's date into the row.
		tapDialog(R.id.dialog_submit);
	}

	/** Fills the quote form (bought 2015-05-07, 15万, motor damage 15万 and third party) and asks the price. */
	private SelectSafeActivity quote(AskPrice2Activity ask) throws Exception {
		date(ask, R.id.ask_cdrq_l, 2015, 5, 7);
		type(ask, R.id.ask_plate, "川A12345");
		type(ask, R.id.ask_price, "15");
		type(ask, R.id.ask_phone, mobile);
		// Ticking motor damage opens its amount field, which then takes the amount.
		tap(ask, R.id.cb_jdcssx);
		type(ask, R.id.ed_jdcssx, "15");
		tap(ask, R.id.cb_dszrx);
		tap(ask, R.id.ask_calc);
		// The price request shows a loading dialog; the insurer list is taken only after it
		// closes.
		untilNoDialog();
		return (SelectSafeActivity) next(ask);
	}

	@Test
	public void quoteIsSubmittedThroughTheWizardAndShowsOnTheOrdersTab() throws Exception {
		AskPrice2Activity ask = ask();
		// the server's options, "no claim last year" chosen
		assertEquals("上年未出险", ((Map<?, ?>) ((Spinner) ask.findViewById(R.id.spinnerJqx)).getSelectedItem()).get("name"));

		// the server's prices: 交强险 950 x 0.9; 车船税 300; 商业险 x 0.85: 车损 539 + 15万 x 1.28%, 三者 5万 673,
		// each with 15% for 不计免赔
		SelectSafeActivity insurers = quote(ask);
		// The prices are checked only once all three of the server's insurers are listed.
		until(() -> ((ListView) insurers.findViewById(R.id.list_safe)).getAdapter().getCount() == 3);
		// 950 × 0.9 = 855.00.
		assertEquals("￥855.00", text(insurers, R.id.price_jqx));
		assertEquals("￥300.00", text(insurers, R.id.price_ccs));
		// Motor damage 539 + 150,000 × 1.28% = 2459, × 0.85 = 2090.15; third party 673 × 0.85 =
		// 572.05; adding 15% to each gives (2090.15 + 572.05) × 1.15 = 3061.53.
		assertEquals("￥3061.53", text(insurers, R.id.price_syx));
		// 855.00 + 300.00 + 3061.53 = 4216.53.
		assertEquals("￥4216.53", text(insurers, R.id.price_total));
		String prices = shown(insurers);
		assertTrue(prices, prices.contains("机动车损失险") && prices.contains("2090.15")
				&& prices.contains("第三者责任险5万") && prices.contains("天府保险"));
		// The insurer at position 1 is chosen before moving on.
		tapRow((ListView) insurers.findViewById(R.id.list_safe), 1);
		tap(insurers, R.id.btn_next);

		SafeCarInfoActivity car = (SafeCarInfoActivity) next(insurers);
		type(car, R.id.cpxh, "大众FV7160");
		type(car, R.id.fdjh, "ck123456");
		// Typed in lower case; the server receives it upper-cased, as checked below.
		type(car, R.id.clsbdm, "lfv2a21k6d4123456");
		date(car, R.id.ccdjrq, 2015, 5, 20);
		type(car, R.id.zws, "5");
		tap(car, R.id.btn_next);

		SafeOwnerActivity owner = (SafeOwnerActivity) next(car);
		type(owner, R.id.tbrxm, "张三");
		type(owner, R.id.tbrsfz, "510107198503052344");
		tap(owner, R.id.btn_next);

		SafeDriverActivity drivers = (SafeDriverActivity) next(owner);
		tap(drivers, R.id.btn_add);
		// The add button opens the driver form, reached through its static instance.
		ClspDriver form = ClspDriver.getInstance();
		form.ed_jsry.setText("张三");
		form.ed_jszh.setText("510107199001011234");
		form.tv_lzrq.performClick();
		// Called directly with a 0-based month, so 3 is April.
		ClspDateDialog.getInstance().picker.updateDate(2010, 3, 1);
		tapDialog(R.id.dialog_submit);
		form.tv_jzlx.performClick();
		// Picks the licence class from the list that opened.
		pick("C");
		form.btn_ok.performClick();
		idle();
		assertTrue(shown(drivers).contains("张三"));
		tap(drivers, R.id.btn_next);

		// a photo of the ID card from the gallery: sent as Base64 JPEG, kept by the server
		SafeImageActivity photos = (SafeImageActivity) next(drivers);
		assertTrue(shown(photos).contains("张三驾驶证（正面）"));
		tap(photos, R.id.add_idcard_1);
		pick("选择本地图片");
		// The gallery is started for a result; the test answers it with a file of its own.
		Intent gallery = shadowOf(photos).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picture = File.createTempFile("idcard", ".png");
		// A PNG written to a temp file is handed back as the gallery's result.
		Files.write(picture.toPath(), Png.of("idcard"));
		shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		until(() -> "上传成功".equals(toast()));
		Map<String, byte[]> kept = Server.state().insuranceImages.values().iterator().next();
		// JPEG data starts with the bytes FF D8, so a second byte of D8 shows the app re-encoded
		// the PNG before sending it.
		assertEquals(0xd8, kept.get("ICF")[1] & 0xff);
		tap(photos, R.id.btn_next);

		SafeOtherActivity other = (SafeOtherActivity) next(photos);
		tap(other, R.id.qbrq_l);
		// Confirming without turning the picker accepts the date it opened on.
		tapDialog(R.id.dialog_submit);
		tap(other, R.id.sfgh_l);
		// No transfer, so no transfer date is asked for.
		pick("否");
		tap(other, R.id.xsqy_l);
		pick("四川");
		tap(other, R.id.btn_next);

		SafeRemarkActivity remark = (SafeRemarkActivity) next(other);
		type(remark, R.id.edRemark, "周末联系");
		tap(remark, R.id.btn_next);
		untilNoDialog();
		// the last page's 完成 goes back to the quote form
		SafeOverActivity over = (SafeOverActivity) next(remark);
		tap(over, R.id.btn_next);
		assertEquals(AskPrice2Activity.class.getName(), shadowOf(over).getNextStartedActivity().getComponent().getClassName());

		// what the user entered reached the server
		State.InsuranceOrder order = Server.state().insuranceOrders.get(0);
		assertEquals("2", order.configID);
		// The VIN typed in lower case arrives upper-cased.
		assertEquals("LFV2A21K6D4123456", order.form.getString("VIN"));
		assertEquals("周末联系", order.form.getString("remark"));
		assertEquals("张三", new JSONArray(order.form.getString("driverInfos")).getJSONObject(0).getString("driverName"));
		// The order refers to the uploaded photo by the key the server stored it under.
		assertEquals(Server.state().insuranceImages.keySet().iterator().next(), order.form.getString("imageID"));

		// the orders tab's insurance page, the order's detail
		backHome();
		tap(home, R.id.dock3);
		tap(home, R.id.tv_order_Ins);
		ListView list = ((PullToRefreshListView) home.orderFragment.getView().findViewById(R.id.list_order))
				.getRefreshableView();
		until(() -> shown(list).contains("天府保险"));
		assertTrue(shown(list).contains("川A12345"));
		// Position 1 opens the order's detail.
		tapRow(list, 1);
		SafeOrderDetailsActivity detail = (SafeOrderDetailsActivity) next(home);
		until(detail, "投保:天府保险");
		assertEquals("￥4216.53", text(detail, R.id.total));
		// A new order is still waiting for underwriting.
		assertEquals("核保中", text(detail, R.id.inHb));
		assertEquals("备注：周末联系", text(detail, R.id.remark));
		// the page scrolls: the cover list has the height of its rows
		assertTrue(detail.findViewById(R.id.list_order).getHeight() > 0);
	}

	@Test
	public void quoteFormChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
		AskPrice2Activity ask = ask();
		// On an empty form the purchase date is checked first.
		tap(ask, R.id.ask_calc);
		assertEquals("请输入购车日期", toast());
		// bought more than 90 days ago: the plate is needed
		date(ask, R.id.ask_cdrq_l, 2015, 5, 7);
		tap(ask, R.id.ask_calc);
		assertEquals("请输入车牌号", toast());
		// Too short for a plate.
		type(ask, R.id.ask_plate, "川A123");
		tap(ask, R.id.ask_calc);
		assertEquals("请检查车牌号是否正确", toast());
		type(ask, R.id.ask_plate, "川A12345");
		// The price is in units of 万, so 10000 is 1亿 and is refused.
		type(ask, R.id.ask_price, "10000");
		tap(ask, R.id.ask_calc);
		assertEquals("请检查车价在1亿以内", toast());
		type(ask, R.id.ask_price, "15");
		// Seven digits is not a mobile number.
		type(ask, R.id.ask_phone, "1380000");
		tap(ask, R.id.ask_calc);
		assertEquals("请输入正确的手机号码", toast());
		type(ask, R.id.ask_phone, mobile);
		// Motor damage ticked with no amount typed.
		tap(ask, R.id.cb_jdcssx);
		tap(ask, R.id.ask_calc);
		assertEquals("请填写机动车损失险金额", toast());

		// an amount the server refuses: its message, with a retry
		type(ask, R.id.ed_jdcssx, "0");
		shadowOf(ask).clearNextStartedActivities();
		tap(ask, R.id.ask_calc);
		untilDialog("是否重试？");
		assertEquals("请填写机动车损失险金额是否重试？", ((TextView) dialog().getWindow().findViewById(R.id.dialog_message))
				.getText().toString());
		// Refused: no insurer list was started.
		assertNull(shadowOf(ask).getNextStartedActivity());
		// Declining the retry leaves the form as it is.
		tapDialog(R.id.dialog_no);

		// a car bought this month needs no plate yet
		Calendar now = Calendar.getInstance();
		// Calendar counts months from 0 and date takes 1 away, so 1 is added here.
		date(ask, R.id.ask_cdrq_l, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
		type(ask, R.id.ask_plate, "");
		// Unticks motor damage, so the 0 amount is no longer sent.
		tap(ask, R.id.cb_jdcssx);
		tap(ask, R.id.ask_calc);
		untilNoDialog();
		assertTrue(next(ask) instanceof SelectSafeActivity);
	}

	@Test
	public void motorDamageCoverGatesTheCoversThatDependOnIt() throws Exception {
		AskPrice2Activity ask = ask();
		CheckBox glass = (CheckBox) ask.findViewById(R.id.cb_blddpsx);
		CheckBox natural = (CheckBox) ask.findViewById(R.id.cb_zrssx);
		// not to be ticked before motor damage
		assertFalse(glass.isClickable() || natural.isClickable());
		tap(ask, R.id.cb_jdcssx);
		// Ticking motor damage ticks its 不计免赔 with it.
		assertTrue(((CheckBox) ask.findViewById(R.id.cb_jdcssx_bjmp)).isChecked());
		tap(ask, R.id.cb_blddpsx);
		tap(ask, R.id.cb_zrssx);
		assertTrue(glass.isChecked() && natural.isChecked()
				&& ((CheckBox) ask.findViewById(R.id.cb_zrssx_bjmp)).isChecked());
		// dropping motor damage drops them
		tap(ask, R.id.cb_jdcssx);
		assertFalse(glass.isChecked() || natural.isChecked()
				|| ((CheckBox) ask.findViewById(R.id.cb_zrssx_bjmp)).isChecked());
		assertFalse(glass.isClickable() || natural.isClickable());
	}

	@Test
	public void wizardStepsRefuseIncompleteEntries() throws Exception {
		SelectSafeActivity insurers = quote(ask());
		until(() -> ((ListView) insurers.findViewById(R.id.list_safe)).getAdapter().getCount() == 3);
		tap(insurers, R.id.btn_next);

		SafeCarInfoActivity car = (SafeCarInfoActivity) next(insurers);
		type(car, R.id.cpxh, "大众FV7160");
		type(car, R.id.fdjh, "CK123456");
		// 16 characters, one short of the 17 a VIN has.
		type(car, R.id.clsbdm, "LFV2A21K6D412345");
		tap(car, R.id.btn_next);
		// Each alert is dismissed with its OK before the next step is tried.
		assertEquals("请检查车辆识别代码", message());
		tapDialog(R.id.dialog_ok);
		type(car, R.id.clsbdm, "LFV2A21K6D4123456");
		tap(car, R.id.btn_next);
		assertEquals("请选择初次登记日期", message());
		tapDialog(R.id.dialog_ok);
		date(car, R.id.ccdjrq, 2015, 5, 20);
		type(car, R.id.zws, "5");
		tap(car, R.id.btn_next);

		SafeOwnerActivity owner = (SafeOwnerActivity) next(car);
		type(owner, R.id.tbrxm, "张三");
		// The last character does not match the check character for the rest of the number.
		type(owner, R.id.tbrsfz, "510107198503052345");
		tap(owner, R.id.btn_next);
		assertEquals("请检查投保人身份证号", message());
		tapDialog(R.id.dialog_ok);
		// a check character X, written in capitals as on the card
		type(owner, R.id.tbrsfz, "51010719850305004X");
		tap(owner, R.id.btn_next);

		// a driver needs every field
		SafeDriverActivity drivers = (SafeDriverActivity) next(owner);
		tap(drivers, R.id.btn_add);
		ClspDriver.getInstance().ed_jsry.setText("张三");
		// Only the name is set, so the driver is not added.
		ClspDriver.getInstance().btn_ok.performClick();
		idle();
		assertEquals("每一项都是必须填写的", message());
		tapDialog(R.id.dialog_ok);
		// The drivers page moves on even with no driver added.
		tap(drivers, R.id.btn_next);

		// a transfer needs its date
		Activity photos = next(drivers);
		// Photos are skipped; the page does not require them.
		tap(photos, R.id.btn_next);
		SafeOtherActivity other = (SafeOtherActivity) next(photos);
		// With nothing chosen, the start date is asked for first.
		tap(other, R.id.btn_next);
		assertEquals("请选择起保日期", message());
		tapDialog(R.id.dialog_ok);
		tap(other, R.id.qbrq_l);
		tapDialog(R.id.dialog_submit);
		tap(other, R.id.sfgh_l);
		// Choosing a transfer makes the transfer date required.
		pick("是");
		tap(other, R.id.xsqy_l);
		pick("四川");
		shadowOf(other).clearNextStartedActivities();
		tap(other, R.id.btn_next);
		assertEquals("请选择过户日期", message());
		// Refused: the remark page was not started.
		assertNull(shadowOf(other).getNextStartedActivity());
	}

	@Test
	public void refusedOrderShowsTheReasonAndIsQuotedAgainFromItsData() throws Exception {
		home = launch();
		mobile = signIn();
		State.InsuranceOrder o = new State.InsuranceOrder();
		// Built under the Server.class lock, so the server cannot read the order while its fields
		// are being set.
		synchronized (Server.class) {
			o.id = Server.state().nextId();
			o.accountId = Server.state().byMobile(mobile).id;
			o.configID = "3";
			o.form = new JSONObject().put("plateNumber", "川A54321").put("purchaseDate", "2014-03-01")
					.put("vehiclePrice", "20").put("mobile", mobile).put("remark", "");
			o.price = new JSONObject().put("jqx", new JSONObject().put("money", "855.00"))
					.put("ccs", new JSONObject().put("money", "300.00")).put("syx", "0.00").put("total", "1155.00")
					.put("items", new JSONArray());
			// Status 6 with a reason: the detail is expected to show the reason and hide the
			// underwriting label.
			o.status = 6;
			o.reason = "车辆识别代码与行驶证不符";
			o.createTime = System.currentTimeMillis();
			Server.state().insuranceOrders.add(o);
		}
		// The app sees the order only through its list request, which is made after the order was
		// added.
		tap(home, R.id.dock3);
		tap(home, R.id.tv_order_Ins);
		ListView list = ((PullToRefreshListView) home.orderFragment.getView().findViewById(R.id.list_order))
				.getRefreshableView();
		until(() -> shown(list).contains("西部联合保险"));
		tapRow(list, 1);
		SafeOrderDetailsActivity detail = (SafeOrderDetailsActivity) next(home);
		until(detail, "车辆识别代码与行驶证不符");
		assertFalse(detail.findViewById(R.id.inHb).isShown());

		// again: the quote form opens with the order's data
		tap(detail, R.id.again);
		untilNoDialog();
		// Stored in askScreen so closeQuote destroys this form too.
		askScreen = nextController(detail);
		AskPrice2Activity ask = askScreen.get();
		untilNoDialog();
		// The order's plate, purchase date and price fill the new form.
		assertEquals("川A54321", text(ask, R.id.ask_plate));
		assertEquals("2014-03-01", text(ask, R.id.ask_cdrq));
		assertEquals("20", text(ask, R.id.ask_price));
	}

	/** The message of the alert on top */
	private static String message() {
		// Reads the message view of the dialog on top, as the wizard's field checks report through
		// it.
		return ((TextView) dialog().getWindow().findViewById(R.id.dialog_message)).getText().toString();
	}
}
