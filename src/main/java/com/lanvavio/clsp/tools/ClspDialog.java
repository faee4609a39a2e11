/*
 * Confirm/cancel dialog kept in a singleton: show builds a non-cancelable dialog with a message,
 * gives the OK button the caller's listener and makes the No button dismiss. setCancelOnClick can
 * then override the No button, so it must be called after show.
 */
package com.lanvavio.clsp.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavio.clsp.R;

public class ClspDialog {
	private static ClspDialog instance;
	AlertDialog dlg;
	Button btn_cancel;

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
			// The submit listener does not dismiss the dialog; closing it is left to the caller.
			btn_ok.setOnClickListener(submit);
			
			btn_cancel = (Button) window.findViewById(R.id.dialog_no);
			btn_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		} catch (Exception ex) {
 
		}
	}
	
	/**
	 * Replaces the default dismiss on the No button; btn_cancel is null until the first show, and
	 * each show rebinds it.
	 */
	public void setCancelOnClick(View.OnClickListener cancel){
		btn_cancel.setOnClickListener(cancel);
	}

	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception ex) {
		}
	}
}
