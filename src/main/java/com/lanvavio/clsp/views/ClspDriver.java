/*
 * Shows a shared form dialog from layout_alert_driver with two edit fields and two picker fields.
 * Tapping tv_lzrq opens ClspDateDialog and writes its time back, and tapping tv_jzlx opens
 * ClspListDialog with four fixed entries and writes the picked one back. One show overload starts
 * empty; the other pre-fills all four fields and colors the cancel text red. The caller's submit
 * listener is on the OK button and can read the public view fields and call isOver to check that
 * each field has a value.
 */
package com.lanvavio.clsp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.lanvavio.clsp.R;

import java.util.ArrayList;
import java.util.List;

public class ClspDriver {

	private static ClspDriver instance;
	AlertDialog dlg;
	/**
	 * Public so the submit listener can read the input; reassigned on every show, so they point at
	 * the latest dialog's views and are null before the first.
	 */
	public NoEmojiEditText ed_jsry , ed_jszh ;
	public TextView tv_lzrq , tv_jzlx;
	public Button btn_ok;
	public Button btn_cancel;
	
	private ClspDriver() {
	}
	
	public static ClspDriver getInstance() {
		if (instance == null)
			instance = new ClspDriver();
		return instance;
	}

	public void show(final Context context, OnClickListener submit) {
		dismiss();

		try {
			dlg = new AlertDialog.Builder(context).create();
			// An inflated copy of the layout is set as the dialog's view before show so that
			// AlertDialog finds editable fields and lets the soft keyboard open for them; the
			// window content is then replaced with the same layout after show.
			dlg.setView(View.inflate(context, R.layout.layout_alert_driver, null));
			dlg.show();
			Window window = dlg.getWindow();
			// Set after show, because AlertDialog installs its own content on first show and would
			// overwrite anything set earlier.
			window.setContentView(R.layout.layout_alert_driver);
			dlg.setCancelable(true);
			ed_jsry = (NoEmojiEditText) window.findViewById(R.id.jsry);
			ed_jszh = (NoEmojiEditText) window.findViewById(R.id.jszh);
			tv_lzrq = (TextView) window.findViewById(R.id.lzrq);
			tv_jzlx = (TextView) window.findViewById(R.id.jzlx);
			tv_lzrq.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClspDateDialog.getInstance().show(context, new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The date dialog's OK listener copies its time into the field and
							// then closes that dialog.
							tv_lzrq.setText(ClspDateDialog.getInstance().getTime());
							ClspDateDialog.getInstance().dismiss();
						}
					});
				}
			});
			
			// Fixed choices for tv_jzlx; the final list is captured by the item listener below.
			final List<String> strs = new ArrayList<String>();
			strs.add("A");
			strs.add("B");
			strs.add("C");
			strs.add("D");
			tv_jzlx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClspListDialog.getInstance().show(context, strs,new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							// arg2 is the clicked position, used to take the matching entry from
							// strs.
							tv_jzlx.setText(strs.get(arg2));
							ClspListDialog.getInstance().dismiss();
						}
					});
				}
			});
			btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			// Nothing here closes the dialog on OK; the submit listener has to call dismiss if it
			// should close.
			btn_ok.setOnClickListener(submit);
			btn_cancel = (Button) window.findViewById(R.id.dialog_no);
			
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.dismiss();
				}
			});
			
		} catch (Exception e) {
		}

	}
	
	/**
	 * Same form as the other overload, but the four fields start with the given values.
	 */
	public void show(final Context context,String jsry ,String jszh , String lzrq, String jzlx , OnClickListener submit) {
		dismiss();
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.setView(View.inflate(context, R.layout.layout_alert_driver, null));
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.layout_alert_driver);
			dlg.setCancelable(true);
			ed_jsry = (NoEmojiEditText) window.findViewById(R.id.jsry);
			ed_jszh = (NoEmojiEditText) window.findViewById(R.id.jszh);
			tv_lzrq = (TextView) window.findViewById(R.id.lzrq);
			tv_jzlx = (TextView) window.findViewById(R.id.jzlx);
			
			ed_jsry.setText(jsry);
			ed_jszh.setText(jszh);
			tv_lzrq.setText(lzrq);
			tv_jzlx.setText(jzlx);
			
			tv_lzrq.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClspDateDialog.getInstance().show(context, new OnClickListener() {
						@Override
						public void onClick(View v) {
							tv_lzrq.setText(ClspDateDialog.getInstance().getTime());
							ClspDateDialog.getInstance().dismiss();
						}
					});
				}
			});
			
			final List<String> strs = new ArrayList<String>();
			strs.add("A");
			strs.add("B");
			strs.add("C");
			strs.add("D");
			tv_jzlx.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ClspListDialog.getInstance().show(context, strs,new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) {
							tv_jzlx.setText(strs.get(arg2));
							ClspListDialog.getInstance().dismiss();
						}
					});
				}
			});
			btn_ok = (Button) window.findViewById(R.id.dialog_ok);
			btn_ok.setOnClickListener(submit);
			btn_cancel = (Button) window.findViewById(R.id.dialog_no);
			// 0xffff0000 is opaque red in ARGB.
			btn_cancel.setTextColor(0xffff0000);
			btn_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dlg.dismiss();
				}
			});
			
		} catch (Exception e) {
		}

	}
	/**
	 * True only when all four fields hold text that isEmpty does not reject; it reads the view
	 * fields, so it works only after show.
	 */
	public boolean isOver(){
		if(!isEmpty(ed_jsry.getText().toString()) && !isEmpty(ed_jszh.getText().toString()) && !isEmpty(tv_lzrq.getText().toString()) 
				&& !isEmpty(tv_jzlx.getText().toString())){
			return true;
		}
		return false;
	}
	/**
	 * Null, the empty string and the two literal prompt strings all count as no value, so a field
	 * still showing either prompt makes isOver return false.
	 */
	public boolean isEmpty(String str){
		if(str == null || str.equals("") || str.equals("请输入") || str.equals("请选择"))
			return true;
		return false;
	}
	/**
	 * Replaces the default dismiss on the cancel button; btn_cancel is null until show has run.
	 */
	public void setCancelOnClick(OnClickListener cancel) {
		btn_cancel.setOnClickListener(cancel);
	}
	
	/**
	 * On the first call dlg is null; the exception is caught, so dismiss may run before any dialog
	 * exists.
	 */
	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {}
	}
}
