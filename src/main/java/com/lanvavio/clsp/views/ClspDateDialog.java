/*
 * Shows a date picker dialog in three variants that differ only in the allowed range. show caps
 * the range at today, showNext starts it tomorrow, and showQbrq allows the 90 days from tomorrow.
 * Each variant dismisses the previous dialog, stores the new DatePicker in picker and gives the
 * caller's listener to the submit button. The caller reads the chosen date through getTime,
 * typically from that listener, and closes the dialog with dismiss.
 */
package com.lanvavio.clsp.views;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import com.lanvavio.clsp.R;

import java.util.Calendar;

public class ClspDateDialog {

	AlertDialog dlg;
	private Button btn;
	public DatePicker picker;

	private static ClspDateDialog instance;

	private ClspDateDialog() {
	}

	public static ClspDateDialog getInstance() {
		if (instance == null) {
			instance = new ClspDateDialog();
		}
		return instance;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void show(Context context, View.OnClickListener onClick) {

		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_dialog_date);

			picker = (DatePicker) window.findViewById(R.id.dialog_date_picker);
			Calendar calendar = Calendar.getInstance();
			// Starts at today's date, with no change listener.
			picker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			// Uses the current moment as the upper bound, so no later day can be picked.
			picker.setMaxDate(calendar.getTime().getTime());
			// setCalendarViewShown exists from API 11 on; hiding the calendar leaves only the
			// spinner fields.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				picker.setCalendarViewShown(false);
			}
			btn = (Button) window.findViewById(R.id.dialog_submit);
			btn.setOnClickListener(onClick);
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void showNext(Context context, View.OnClickListener onClick) {

		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_dialog_date);

			picker = (DatePicker) window.findViewById(R.id.dialog_date_picker);
			Calendar calendar = Calendar.getInstance();
			picker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			// Adding one to the day relies on Calendar's lenient rollover, so the last day of a
			// month moves to the first of the next.
			calendar.set(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH) + 1);

			// A failing setMinDate is only logged, and the picker keeps no lower bound.
			try {
				picker.setMinDate(calendar.getTime().getTime());
			} catch (Exception e) {
				Log.e("DateDialog", e.toString());
			}

			if (android.os.Build.VERSION.SDK_INT >= 11) {
				picker.setCalendarViewShown(false);
			}

			btn = (Button) window.findViewById(R.id.dialog_submit);
			btn.setOnClickListener(onClick);
		} catch (Exception e) {
		}
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void showQbrq(Context context, View.OnClickListener onClick) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_dialog_date);

			picker = (DatePicker) window.findViewById(R.id.dialog_date_picker);
			Calendar calendar = Calendar.getInstance();
			picker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			calendar.set(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH) + 1);

			try {
				picker.setMinDate(calendar.getTime().getTime());
				// 89 days after tomorrow makes the range 90 days long, counting both ends.
				calendar.add(Calendar.DATE, 89);
				picker.setMaxDate(calendar.getTime().getTime());
			} catch (Exception e) {
				Log.e("DateDialog", e.toString());
			}

			if (android.os.Build.VERSION.SDK_INT >= 11) {
				picker.setCalendarViewShown(false);
			}

			btn = (Button) window.findViewById(R.id.dialog_submit);
			btn.setOnClickListener(onClick);
		} catch (Exception e) {
		}
	}

	/**
	 * Needs an earlier show call, because picker is null until then. Builds year-month-day with
	 * zero-padded month and day: the 0-based month 8 becomes "09" and day 15 stays "15".
	 */
	public String getTime() {
		String m = "";
		String d = "";
		int mm = picker.getMonth() + 1;
		if (mm < 10) {
			m = "0" + mm;
		} else {
			m = mm + "";
		}
		int dd = picker.getDayOfMonth();
		if (dd < 10) {
			d = "0" + dd;
		} else {
			d = dd + "";
		}
		return picker.getYear() + "-" + m + "-" + d;
	}

	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {
		}
	}

}
