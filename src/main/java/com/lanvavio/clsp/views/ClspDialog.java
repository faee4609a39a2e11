/*
 * Shows a non-cancellable confirm dialog from layout_alert_dialog. Its ok button runs the caller's
 * listener and its no button closes the dialog; one overload also sets a title. The singleton
 * keeps the last dialog and its no button in fields, so show must run before setCancelOnClick,
 * which replaces that button's default close action. Every show dismisses the previous dialog
 * first.
 */
package com.lanvavio.clsp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavio.clsp.R;

public class ClspDialog {

	AlertDialog dlg;
	Button btn_cancel;

	private static ClspDialog instance;

	private ClspDialog() {
	}

	public static ClspDialog getInstance() {
		if (instance == null) {
			instance = new ClspDialog();
		}
		return instance;
	}

	public void show(Context context, String message, View.OnClickListener submit) {

		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert_dialog);
			dlg.setCancelable(false);

			TextView text_message = (TextView) window
					.findViewById(R.id.dialog_message);
			text_message.setText(message);
			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			// The ok listener belongs to the caller and does not close the dialog unless the
			// caller calls dismiss.
			btn_ok.setOnClickListener(submit);

			btn_cancel = (Button) window.findViewById(R.id.dialog_no);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// dlg is read at click time, so this closes whatever dialog the singleton
					// holds at that moment.
					dlg.dismiss();
				}
			});
		} catch (Exception e) {
			// Only this overload logs build failures; the titled one swallows them.
			Log.e("ClspDialog", e.toString());
		}
	}

	public void show(Context context, String title, String message,
			View.OnClickListener submit) {

		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert_dialog);
			dlg.setCancelable(false);

			TextView text_message = (TextView) window
					.findViewById(R.id.dialog_message);
			text_message.setText(message);
			TextView text_title = (TextView) window
					.findViewById(R.id.dialog_title);
			text_title.setText(title);
			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(submit);

			btn_cancel = (Button) window.findViewById(R.id.dialog_no);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Affects only the no button from the latest show; before any show, the exception from the
	 * null button is swallowed.
	 */
	public void setCancelOnClick(View.OnClickListener cancel) {
		try {
			btn_cancel.setOnClickListener(cancel);
		} catch (Exception e) {
		}
	}

	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {
		}
	}

}
