/*
 * Date-picker dialog shared as a singleton: show opens a picker set to today with later dates
 * blocked and wires the caller's listener to its submit button, and getTime reads the chosen date
 * as a year-month-day string. getTime depends on show having run, since picker is only assigned
 * there.
 */
package com.lanvavio.clsp.tools;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;

import com.lanvavio.clsp.R;

import java.util.Calendar;

public class ClspDateDialog {
	private static ClspDateDialog instance;
	AlertDialog dlg;
	private Button btn;

	private ClspDateDialog() {
	}

	public static ClspDateDialog getInstance() {
		if (instance == null) {
			instance = new ClspDateDialog();
		}
		return instance;
	}

	public DatePicker picker;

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
			picker.init(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
			// The maximum is the current moment, so no later day can be chosen.
			picker.setMaxDate(calendar.getTime().getTime());
			if (Build.VERSION.SDK_INT >= 11) {
				// setCalendarViewShown exists only from API 11, hence the version check.
				picker.setCalendarViewShown(false);
			}
			btn = (Button) window.findViewById(R.id.dialog_submit);
			// Only the caller's listener is attached; the button does not close the dialog, so the
			// caller calls dismiss.
			btn.setOnClickListener(onClick);
		} catch (Exception ex) {

		}
	}

	/**
	 * DatePicker months are zero-based, so the month is incremented, and month and day are
	 * zero-padded to two digits: month index 0 and day 7 give "-01-07" after the year.
	 */
	public String getTime() {
		String m = "", d = "";
		int month = picker.getMonth();
		month++;
		if (month < 10)
			m = "0" + month;
		else
			m = month + "";
		int day = picker.getDayOfMonth();
		if (day < 10)
			d = "0" + day;
		else
			d = day + "";
		return picker.getYear() + "-" + m + "-" + d;
	}

	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception ex) {
		}
	}
}
