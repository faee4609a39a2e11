/*
 * Shows one non-cancellable message alert whose single button closes it. The singleton keeps the
 * last AlertDialog in dlg, and show always dismisses that dialog before building a new one from
 * layout_alert. Exceptions while building or dismissing are swallowed.
 */
package com.lanvavio.clsp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavio.clsp.R;

public class ClspAlert {

	public AlertDialog dlg;
	public Button btn_cancel;

	private static ClspAlert instance;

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
			// Back and outside touches do nothing, so only the button or dismiss closes it.
			dlg.setCancelable(false);

			TextView text_message = (TextView) window
					.findViewById(R.id.dialog_message);
			text_message.setText(message);

			// btn_cancel holds the layout's ok button and is public, so callers can replace its
			// listener after show.
			btn_cancel = (Button) window.findViewById(R.id.dialog_ok);
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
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
