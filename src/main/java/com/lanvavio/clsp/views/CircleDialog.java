/*
 * Keeps one shared progress-style dialog that shows a message in layout_dialog_circle, with
 * cancelability chosen per call. showDialog first dismisses whatever dialog the singleton last
 * showed, so this class keeps at most one of them open.
 */
package com.lanvavio.clsp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.lanvavio.clsp.R;

public class CircleDialog {

	public AlertDialog dlg;

	private static CircleDialog instance;

	private CircleDialog() {
	}

	public static CircleDialog getInstance() {
		if (instance == null) {
			instance = new CircleDialog();
		}
		return instance;
	}

	public void showDialog(Context context, String message, boolean cancelable) {

		dismiss();
		try {
			// Any exception while building the dialog is swallowed, leaving whatever part was
			// already set up.
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_dialog_circle);

			TextView text_message = (TextView) window
					.findViewById(R.id.dialog_message);
			text_message.setText(message);
			dlg.setCancelable(cancelable);
			dlg.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Swallows every exception, including the one from a null dlg before the first showDialog.
	 */
	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {
		}
	}

}
