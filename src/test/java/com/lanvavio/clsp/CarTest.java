/*
 * Tests the car screen reached from the "me" tab. editCar opens the screen and switches it to edit
 * mode. pickSeries walks the brand and series screens and hands each result back. pickDate sets
 * the shared date dialog. The first two tests check what the server state recorded, what the
 * screen shows when reopened, and the order in which the form refuses empty fields. The third test
 * opens the older CarInfoActivity form directly after launching and signing in.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.activity.CarInfoActivity;
import com.lanvavio.clsp.newactivity.CarBrandActivityM;
import com.lanvavio.clsp.newactivity.CarTypeActivityM;
import com.lanvavio.clsp.newactivity.HomePage;
import com.lanvavio.clsp.newactivity.PersonLoveCarActivity;
import com.lanvavio.clsp.server.Server;
import com.lanvavio.clsp.server.State;
import com.lanvavio.clsp.views.ClspDateDialog;

import org.junit.Test;

/**
 * Job 12: my car (series from the server's brand and series lists, type, frame number, licence,
 * dates), from the "me" tab.
 */
public class CarTest extends MeTabTest {

	/** Opens my car from the "me" tab, waits for the server's car and taps edit. */
	private static PersonLoveCarActivity editCar(HomePage home) throws Exception {
		tap(home, R.id.person_car);
		PersonLoveCarActivity car = (PersonLoveCarActivity) next(home);
		// Waits for the dialog to clear so the server's car is on screen before edit is tapped.
		untilNoDialog();
		tap(car, R.id.btn_right);
		return car;
	}

	/** Picks brand and series on the two screens the car form opens for a result. */
	private static void pickSeries(PersonLoveCarActivity car, String brand, String series) throws Exception {
		tap(car, R.id.car_series_layout);
		untilNoDialog();
		CarBrandActivityM brands = (CarBrandActivityM) next(car);
		ListView rows = (ListView) brands.findViewById(R.id.cartype_lv_types);
		tapRow(rows, rowOf(rows, brand));
		CarTypeActivityM kinds = (CarTypeActivityM) next(brands);
		// The series list arrives later, so this waits for the series text before searching rows.
		until(kinds, series);
		ListView kindRows = (ListView) kinds.findViewById(R.id.cartype_lv_kind);
		// getView with a null convertView builds a fresh row for that position, and clicking its
		// item_ts_ktype view triggers the choice without going through the list's item click.
		kindRows.getAdapter().getView(rowOf(kindRows, series), null, kindRows).findViewById(R.id.item_ts_ktype)
				.performClick();
		// Results go back innermost first, series screen to brand screen and then brand screen to
		// the car form, matching the order the screens were stacked.
		handBack(kinds, brands);
		handBack(brands, car);
	}

	/** The row of a list that has a text view showing the text. */
	private static int rowOf(ListView rows, String text) {
		// Each row is built anew and searched, and the first match wins. When no row matches, an
		// AssertionError names the missing text.
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (has(rows.getAdapter().getView(i, null, rows), text))
				return i;
		}
		throw new AssertionError("no row " + text);
	}

	/**
	 * Searches the view tree depth first for an exact, untrimmed text match. EditText extends
	 * TextView, so typed text matches too.
	 */
	private static boolean has(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return true;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (has(((ViewGroup) view).getChildAt(i), text))
					return true;
		return false;
	}

	private static void pickDate(PersonLoveCarActivity car, int layout, int year, int month, int day) {
		tap(car, layout);
		// DatePicker months are zero-based, so 2010, 3, 8 becomes updateDate(2010, 2, 8), which
		// the server later stores as "2010-03-08".
		ClspDateDialog.getInstance().picker.updateDate(year, month - 1, day);
		tapDialog(R.id.dialog_submit);
	}

	@Test
	public void carEditedSavedAndShownAgain() throws Exception {
		HomePage home = meTab();
		PersonLoveCarActivity car = editCar(home);
		// The plate comes from the car the server already holds for this account.
		assertTrue(shown(car).contains("川A12345"));
		pickSeries(car, "本田", "雅阁");
		tap(car, R.id.car_type_layout);
		pick("SUV");
		type(car, R.id.car_driveNumber, "LSVAA4180E2123456");
		tap(car, R.id.car_driveType_layout);
		pick("C");
		pickDate(car, R.id.car_obtainDriveTime_layout, 2010, 3, 8);
		pickDate(car, R.id.car_registrantionTime_layout, 2014, 5, 20);
		pickDate(car, R.id.car_lastInsureDate_layout, 2015, 6, 1);
		tap(car, R.id.btn_right);
		untilNoDialog();
		assertEquals("车辆信息修改成功", toast());

		State.Car saved = Server.state().byMobile(mobile).car;
		// These are the IDs the server gives the picked brand, series and type, not their
		// displayed names.
		assertEquals("22", saved.carBrandID);
		assertEquals("2201", saved.carSeriesID);
		assertEquals("1002", saved.carType);
		assertEquals("LSVAA4180E2123456", saved.carDriveNumber);
		assertEquals("C", saved.driveType);
		assertEquals("2010-03-08", saved.obtainDriveTime);
		assertEquals("2014-05-20", saved.registrationTime);
		assertEquals("2015-06-01", saved.lastInsuredDate);
		// Finishing the edit screen lets the second tap open a new screen that reloads from the
		// server.
		car.finish();

		tap(home, R.id.person_car);
		PersonLoveCarActivity again = (PersonLoveCarActivity) next(home);
		untilNoDialog();
		String shown = shown(again);
		// A line break must follow each value, so each one has to end a line of the shown text,
		// and a short value like "C" cannot pass by appearing mid-line.
		for (String value : new String[] { "雅阁", "SUV", "川A12345", "LSVAA4180E2123456", "C", "2010-03-08",
				"2014-05-20", "2015-06-01" })
			assertTrue(value + " in " + shown, shown.contains(value + "\n"));
	}

	@Test
	public void formChecksEachRequiredFieldInTurn() throws Exception {
		HomePage home = meTab();
		PersonLoveCarActivity car = editCar(home);
		tap(car, R.id.btn_right);
		// The message sits on the second line of the dialog text.
		assertEquals("请先选择车辆系列", dialogText().split("\n")[1]);
		pickSeries(car, "大众", "途观");
		tap(car, R.id.btn_right);
		assertEquals("请先选择车辆类型", dialogText().split("\n")[1]);
		tap(car, R.id.car_type_layout);
		pick("7座");
		// The plate is cleared because the server's car already filled it, and the form would
		// otherwise never reach this check.
		type(car, R.id.car_plateNumber, "");
		tap(car, R.id.btn_right);
		assertEquals("车牌号不能为空", dialogText().split("\n")[1]);
		type(car, R.id.car_plateNumber, "川A12345");
		tap(car, R.id.btn_right);
		assertEquals("车架号不能为空", dialogText().split("\n")[1]);
		type(car, R.id.car_driveNumber, "LSVAA4180E2123456");
		tap(car, R.id.btn_right);
		assertEquals("驾照类型不能为空", dialogText().split("\n")[1]);
		tap(car, R.id.car_driveType_layout);
		pick("B");
		tap(car, R.id.btn_right);
		assertEquals("驾照领取时间不能为空", dialogText().split("\n")[1]);
		pickDate(car, R.id.car_obtainDriveTime_layout, 2010, 3, 8);
		tap(car, R.id.btn_right);
		assertEquals("车辆上牌时间不能为空", dialogText().split("\n")[1]);
		pickDate(car, R.id.car_registrantionTime_layout, 2014, 5, 20);
		tap(car, R.id.btn_right);
		assertEquals("上次投保时间不能为空", dialogText().split("\n")[1]);
		// After all the refused saves, the server's car still has an empty series ID.
		assertEquals("", Server.state().byMobile(mobile).car.carSeriesID);
	}

	/** The older car form (activity.CarInfoActivity): a new brand drops the series of the brand before it. */
	@Test
	public void olderFormDropsTheSeriesWhenTheBrandChanges() throws Exception {
		launch();
		mobile = signIn();
		CarInfoActivity car = open(CarInfoActivity.class);
		untilNoDialog();
		tap(car, R.id.car_brand_layout);
		untilDialog("奥迪");
		pick("奥迪");
		untilDialog("奥迪A4L");
		// The series is picked by its listed text, leading spaces included.
		pick("      奥迪A4L");
		assertEquals("奥迪A4L", ((TextView) car.findViewById(R.id.car_series)).getText().toString());
		tap(car, R.id.car_brand_layout);
		pick("宝马");
		// Changing the brand returns the series field to its placeholder text.
		assertEquals("请设置", ((TextView) car.findViewById(R.id.car_series)).getText().toString());
	}
}
