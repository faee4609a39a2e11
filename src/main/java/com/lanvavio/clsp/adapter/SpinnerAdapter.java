/*
 * A thin subclass that passes every argument unchanged to SimpleAdapter, so it behaves exactly
 * like it.
 */
package com.lanvavio.clsp.adapter;

import android.content.Context;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * 下拉框适配器（交强险选项）：与 SimpleAdapter 相同，按 from 的键把每行 Map 的值填到 to 的控件里
 */
public class SpinnerAdapter extends SimpleAdapter {

	public SpinnerAdapter(Context context, List<Map<String, String>> data, int resource,
			String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
