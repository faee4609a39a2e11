/*
 * Shows a cancellable dialog with a title and message from layout_ccia and no buttons. As a
 * singleton it dismisses its previous dialog before showing the next, and it swallows exceptions
 * while building or dismissing.
 */
package com.lanvavio.clsp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.lanvavio.clsp.R;

public class ClspCcia {

	public AlertDialog dlg;
	private static ClspCcia instance;

	private ClspCcia() {
	}

	public static ClspCcia getInstance() {
		if (instance == null) {
			instance = new ClspCcia();
		}
		return instance;
	}

	public void show(Context context, String title, String message) {

		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_ccia);
			// Cancelable, so back or an outside touch closes it as well as dismiss.
			dlg.setCancelable(true);

			TextView text_title = (TextView) window
					.findViewById(R.id.dialog_title);
			text_title.setText(title);
			TextView text_message = (TextView) window
					.findViewById(R.id.dialog_message);
			text_message.setText(message);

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
