/*
 * Shows a message in a custom-layout AlertDialog through one lazily created shared instance; each
 * showDialog first dismisses whatever dialog that instance still holds, so at most one such dialog
 * is open.
 */
package com.lanvavio.clsp.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.lanvavio.clsp.R;

public class CircleDialog {
	private static CircleDialog instance;
	AlertDialog dlg;

	private CircleDialog() {
	}

	public static CircleDialog getInstance() {
		if (instance == null) {
			instance = new CircleDialog();
		}
		return instance;
	}

	public void showDialog(Context context, String message,boolean cancelable) {
		dismiss();
		try { 
			dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			// The content is set after show() because AlertDialog installs its own layout when
			// first shown and would replace an earlier one; any exception while building is
			// swallowed.
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_dialog_circle);
			TextView text_message = (TextView) window.findViewById(R.id.dialog_message);
			text_message.setText(message);
			dlg.setCancelable(cancelable);
			dlg.show();
		} catch (Exception ex) {

		}
	}

	public void dismiss() {
		// dlg is null until the first showDialog; the resulting exception is caught, so showDialog
		// can call this unconditionally.
		try {
			dlg.dismiss();
		} catch (Exception ex) {
		}
	}
}
