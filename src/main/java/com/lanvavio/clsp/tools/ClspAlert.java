/*
 * One-button message alert kept in a shared singleton: show dismisses the previous alert, builds a
 * non-cancelable AlertDialog with the custom alert layout and makes its OK button call dismiss.
 */
package com.lanvavio.clsp.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavio.clsp.R;

public class ClspAlert {
	private static ClspAlert instance;
	public AlertDialog dlg;
	/**
	 * Holds the dialog_ok button of the latest alert; it is public, so callers can replace its
	 * listener after show.
	 */
	public Button btn_cancel;

	private ClspAlert() {
	}

	public static ClspAlert getInstance() {
		if (instance == null) {
			instance = new ClspAlert();
		}
		return instance;
	}

	public void show(Context context, String message) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert);
			// Back presses and outside taps do nothing, so within the dialog only the button
			// closes the alert.
			dlg.setCancelable(false);
			TextView text_message = (TextView) window
					.findViewById(R.id.dialog_message);
			text_message.setText(message);
			btn_cancel = (Button) window.findViewById(R.id.dialog_ok);
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		} catch (Exception ex) {

		}
	}

	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception ex) {
		}
	}
}
