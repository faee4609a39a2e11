/*
 * Shows a shared, non-cancelable dialog from layout_alert_refresh with a version line, a message
 * and an OK button wired to the caller's submit listener. Each show closes the previous dialog
 * first. When isMust is true the cancel button is hidden, so OK is the only control left.
 */
package com.lanvavio.clsp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavio.clsp.R;

public class ClspDialogRefresh {

	private static ClspDialogRefresh instance;
	AlertDialog dlg;
	Button btn_cancel;
	
	private ClspDialogRefresh() {
	}
	
	public static ClspDialogRefresh getInstance() {
		if (instance == null)
			instance = new ClspDialogRefresh();
		return instance;
	}

	public void show(Context context, String version, String message, boolean isMust, OnClickListener submit) {
		dismiss();

		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert_refresh);
			// The back key and outside touches do not close this dialog; only its buttons or a
			// dismiss call can.
			dlg.setCancelable(false);
			TextView text_message = (TextView) window.findViewById(R.id.dialog_message);
			text_message.setText(message);
			TextView text_version = (TextView) window.findViewById(R.id.dialog_version);
			text_version.setText(version);
			Button btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(submit);
			btn_cancel = (Button) window.findViewById(R.id.dialog_no);
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.dismiss();
				}
			});
			// With isMust true the dialog closes only if the submit listener or other code calls
			// dismiss.
			if(isMust)
				btn_cancel.setVisibility(View.GONE);
			else
				btn_cancel.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}

	}
	
	/**
	 * Only usable after show, because btn_cancel is assigned there; it replaces the default
	 * dismiss listener.
	 */
	public void setCancelOnClick(OnClickListener cancel) {
		btn_cancel.setOnClickListener(cancel);
	}
	
	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {}
	}
}
