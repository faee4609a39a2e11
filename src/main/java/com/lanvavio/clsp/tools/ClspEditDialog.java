/*
 * Single-line text input dialog kept as a singleton. Either show overload builds an AlertDialog
 * with a title, an EditText, a submit button wired to the caller's listener and a clear button
 * that is visible only while the field has text. The caller reads the entry through getText or
 * edText and closes the dialog with dismiss. getText and setInputType work only after a show,
 * since edText is assigned there. The first overload starts empty and swallows errors, while the
 * second prefills a value and lets exceptions reach the caller.
 */
package com.lanvavio.clsp.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.utils.ApplicationHelper;

public class ClspEditDialog {
	private static ClspEditDialog instance;
	AlertDialog dlg;
	private TextView tTitle;
	public EditText edText;
	private Button btn;

	private ClspEditDialog() {
	}

	public static ClspEditDialog getInstance() {
		if (instance == null) {
			instance = new ClspEditDialog();
		}
		return instance;
	}

	public void show(Context context, String title, View.OnClickListener onClick) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.setView(View.inflate(context, R.layout.layout_dialog_edit, null));
			dlg.show();
			final Window window = dlg.getWindow();
			// The content is set after show() because the layout AlertDialog installs when first
			// shown would replace an earlier one.
			window.setContentView(R.layout.layout_dialog_edit);
			tTitle = (TextView) window.findViewById(R.id.dialog_title);
			edText = (EditText) window.findViewById(R.id.dialog_edit);
			// The watcher is registered before setText so that the setText call below already runs
			// it and sets the clear button's starting visibility.
			edText.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// The clear button (text_clean) is hidden for empty text and shown otherwise.
					if (edText.getText().toString().length() == 0) {
						window.findViewById(R.id.text_clean).setVisibility(
								TextView.GONE);
					} else {
						window.findViewById(R.id.text_clean).setVisibility(
								TextView.VISIBLE);
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable arg0) {
				}
			});
			edText.setText("");
			// Resets the input type on each show, since setInputType on the shared instance may
			// have changed it for an earlier dialog.
			edText.setInputType(InputType.TYPE_CLASS_TEXT);
			btn = (Button) window.findViewById(R.id.dialog_submit);
			tTitle.setText(title);
			// The submit listener does not dismiss; the caller reads the text and then closes the
			// dialog.
			btn.setOnClickListener(onClick);
			window.findViewById(R.id.text_clean).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							edText.setText("");
						}
					});
		} catch (Exception ex) {

		}
	}

	public void show(Context context, String title, String value,
			View.OnClickListener onClick) {
		// Values that isEmpty accepts and the two placeholder strings become "", so the field
		// opens empty instead of showing a placeholder as real text.
		if (ApplicationHelper.isEmpty(value) || value.equals("未设置")|| value.equals("请设置")) {
			value = "";
		}
		dismiss();
		dlg = new AlertDialog.Builder(context).create();
		dlg.setView(View.inflate(context, R.layout.layout_dialog_edit, null));
		dlg.show();
		final Window window = dlg.getWindow();
		window.setContentView(R.layout.layout_dialog_edit);
		tTitle = (TextView) window.findViewById(R.id.dialog_title);
		edText = (EditText) window.findViewById(R.id.dialog_edit);
		edText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (edText.getText().toString().length() == 0) {
					window.findViewById(R.id.text_clean).setVisibility(
							TextView.GONE);
				} else {
					window.findViewById(R.id.text_clean).setVisibility(
							TextView.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
		edText.setText(value);
		// Puts the cursor after the prefilled text; the length is 0 once a placeholder has been
		// cleared.
		edText.setSelection(value.length());
		edText.setInputType(InputType.TYPE_CLASS_TEXT);
		btn = (Button) window.findViewById(R.id.dialog_submit);
		tTitle.setText(title);
		btn.setOnClickListener(onClick);
		window.findViewById(R.id.text_clean).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						edText.setText("");
					}
				});
	}

	/**
	 * Reads the field of the most recent dialog; before any show edText is null and this throws.
	 */
	public String getText() {
		return edText.getText().toString();
	}

	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception ex) {
		}
	}

	/**
	 * Must follow show, and the next show resets the field to TYPE_CLASS_TEXT.
	 */
	public void setInputType(int mode) {
		edText.setInputType(mode);
	}
}
