/*
 * Walks the violation lookup from the home tab. lookup() signs in and waits out the loading
 * dialog, enter() fills a field through the edit box its row opens, and message() and row() read
 * the alert and the result rows. The tests check the records returned for the preset city and car,
 * the screen's own refusal of an empty plate, and how changing city swaps the engine-number and
 * frame-number fields.
 */
package com.lanvavio.clsp;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.activity.PeccancySearchActivity;
import com.lanvavio.clsp.activity.PeccancySearchInfoActivity;
import com.lanvavio.clsp.newactivity.HomePage;

import org.junit.Test;

/**
 * Job 13: the traffic-violation lookup, from the home tab.
 */
public class PeccancyTest extends MeTabTest {

	/** Opens the lookup from the home tab as a signed-in user and waits for the cities. */
	private PeccancySearchActivity lookup() throws Exception {
		HomePage home = launch();
		mobile = signIn();
		tap(home, R.id.home_wzcx);
		PeccancySearchActivity search = (PeccancySearchActivity) next(home);
		untilNoDialog();
		return search;
	}

	/** Taps a field's row and enters the text in the box that opens. */
	private static void enter(PeccancySearchActivity search, int row, String text) {
		tap(search, row);
		((TextView) dialog().getWindow().findViewById(R.id.dialog_edit)).setText(text);
		tapDialog(R.id.dialog_submit);
	}

	private static String message() {
		// The alert's text is split on newlines and its second line returned, so this expects a
		// title line before the message.
		return dialogText().split("\n")[1];
	}

	private static String row(ListAdapter adapter, int i, int id) {
		// Rows are built through the adapter with no parent, one fresh view per call.
		return ((TextView) adapter.getView(i, null, null).findViewById(id)).getText().toString();
	}

	@Test
	public void searchShowsTheRecordsOfTheCity() throws Exception {
		PeccancySearchActivity search = lookup();
		String shown = shown(search);
		// The screen opens with city and plate already filled in; only the frame number is left to
		// enter.
		assertTrue(shown, shown.contains("成都\n") && shown.contains("川A12345\n") && shown.contains("输入车架号后6位"));
		enter(search, R.id.peccancy_driveNumber_layout, "123456");
		tap(search, R.id.peccancy_search);
		untilNoDialog();

		PeccancySearchInfoActivity result = (PeccancySearchInfoActivity) next(search);
		assertTrue(shown(result).contains("违章行为"));
		ListAdapter rows = ((ListView) result.findViewById(R.id.search_list)).getAdapter();
		// Two records come back: the first unhandled and unpaid, the second handled and showing
		// its number in the bianhao column.
		assertEquals(2, rows.getCount());
		assertEquals("2016-02-15 08:32", row(rows, 0, R.id.time));
		assertEquals("不按交通信号灯规定通行", row(rows, 0, R.id.action));
		assertEquals("200", row(rows, 0, R.id.fakuan));
		assertEquals("未处理", row(rows, 0, R.id.chuli));
		assertEquals("未缴款", row(rows, 0, R.id.bianhao));
		assertEquals("人民南路四段", row(rows, 1, R.id.address));
		assertEquals("已处理", row(rows, 1, R.id.chuli));
		assertEquals("5101001600012345", row(rows, 1, R.id.bianhao));
	}

	@Test
	public void emptyPlateIsRefusedByTheScreen() throws Exception {
		PeccancySearchActivity search = lookup();
		tap(search, R.id.peccancy_plateNumber_layout);
		// The plate box is cleared and submitted empty.
		tapDialog(R.id.text_clean);
		tapDialog(R.id.dialog_submit);
		enter(search, R.id.peccancy_driveNumber_layout, "123456");
		tap(search, R.id.peccancy_search);
		// the screen's own words (the server's answer would show as 查询失败)
		assertEquals("请检查您的车牌号", message());
	}

	@Test
	public void eachCityAsksForItsOwnFields() throws Exception {
		PeccancySearchActivity search = lookup();
		tap(search, R.id.peccancy_city_layout);
		pick("四川");
		pick("绵阳");
		// Choosing 绵阳 hides the frame-number row and asks for the engine number instead.
		assertEquals(View.GONE, search.findViewById(R.id.peccancy_driveNumber_layout).getVisibility());
		assertTrue(shown(search).contains("输入发动机号后6位"));

		tap(search, R.id.peccancy_search);
		// Searching with the engine number empty is refused by the screen with its own message.
		assertEquals("请检查您的发动机号", message());
		tapDialog(R.id.dialog_ok);

		// six characters, but not the car's: the server refuses
		enter(search, R.id.peccancy_fadongji_layout, "000000");
		tap(search, R.id.peccancy_search);
		untilDialog("查询失败，请检查您的车辆信息以及网络状态后重试。");
		tapDialog(R.id.dialog_ok);

		// The matching engine number is accepted, and the answer is that there are no records.
		enter(search, R.id.peccancy_fadongji_layout, "778899");
		tap(search, R.id.peccancy_search);
		untilDialog("暂未查询到您有违章记录");
		tapDialog(R.id.dialog_ok);

		tap(search, R.id.peccancy_city_layout);
		pick("四川");
		pick("成都");
		// Going back to 成都 swaps the fields back: engine row hidden, frame row shown.
		assertEquals(View.GONE, search.findViewById(R.id.peccancy_fadongji_layout).getVisibility());
		assertEquals(View.VISIBLE, search.findViewById(R.id.peccancy_driveNumber_layout).getVisibility());
	}
}
