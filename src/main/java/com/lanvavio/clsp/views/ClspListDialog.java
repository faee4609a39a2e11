/*
 * Keeps one shared holder for a list-picking AlertDialog. Each show first dismisses the previous
 * dialog, then builds and shows a new one and replaces its window content with a layout holding a
 * ListView filled with the strings. Item clicks go straight to the caller's listener, which has to
 * call dismiss itself, and dlg always refers to the latest dialog.
 */
package com.lanvavio.clsp.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lanvavio.clsp.R;

import java.util.List;

/**
 * 共用的列表选择框：每行一项文字，点击交给调用者的监听（由它决定是否 dismiss）。
 * 每次 show 都会替换上一个。
 */
public class ClspListDialog {

	AlertDialog dlg;

	/**
	 * Created on the first getInstance call and kept from then on.
	 */
	private static ClspListDialog instance;

	private ClspListDialog() {
	}

	public static ClspListDialog getInstance() {
		if (instance == null) {
			instance = new ClspListDialog();
		}
		return instance;
	}

	public void show(Context context, List<String> list,
			AdapterView.OnItemClickListener onItemClick) {
		show(context, list, onItemClick, true);
	}

	/**
	 * cancelable 为 false 时返回键和点外面都关不掉，只能选一项（由监听里 dismiss）
	 */
	public void show(Context context, List<String> list,
			AdapterView.OnItemClickListener onItemClick, boolean cancelable) {

		dismiss();
		// Any exception thrown while building or showing is caught here, and no dialog appears.
		try {
			dlg = new AlertDialog.Builder(context).create();
			dlg.setCancelable(cancelable);
			dlg.show();
			Window window = dlg.getWindow();
			// The content is set on the window after show, replacing the builder's default layout.
			// The ListView is then looked up in that window.
			window.setContentView(R.layout.layout_dialog_list);

			ListView listView = (ListView) window.findViewById(R.id.dialog_list);
			listView.setAdapter(new ArrayAdapter<String>(context,
					R.layout.item_dialog_list, list));
			listView.setOnItemClickListener(onItemClick);
		} catch (Exception e) {
		}
	}

	/**
	 * Before the first show, dlg is null. The exception this causes is caught, so dismiss can be
	 * called at any time without throwing.
	 */
	public void dismiss() {
		try {
			dlg.dismiss();
		} catch (Exception e) {
		}
	}

}
