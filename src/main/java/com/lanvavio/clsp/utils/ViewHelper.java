/*
 * Small static helpers that work on the view passed in and keep no state of their own. The two
 * EditText setters both go through addFilter, which adds to the existing filter array instead of
 * replacing it. getBitmapHeight takes the screen width from ScreenUtils. setPricePoint rewrites
 * the field from inside its own watcher.
 */
package com.lanvavio.clsp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 控件辅助方法
 */
public class ViewHelper {

	// 文字加删除线（原价）
	public static void setDeleteLine(TextView textView) {
		// The existing paint flags are OR-ed with the new ones, so flags already set stay on.
		textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG
				| Paint.ANTI_ALIAS_FLAG);
	}

	// dp 转 px
	public static int dp2Px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive values: 10 dp at
		// density 2.75 gives 27.5 + 0.5, so 28 px.
		return (int) (dp * density + 0.5f);
	}

	// 按屏幕宽度等比缩放后的图片高度
	public static int getBitmapHeight(Bitmap bitmap, Context context) {
		int screenWidth = ScreenUtils.getScreenWidth(context);
		// The multiplication is done in long before dividing, so width times height can't overflow
		// int. Example: a 1080-wide screen and a 600x400 bitmap give 1080*400/600 = 720.
		return (int) ((long) screenWidth * bitmap.getHeight() / bitmap.getWidth());
	}

	// 输入自动转大写（车牌号），保留原有的过滤器
	public static void setEditTextUpcase(EditText editText) {
		addFilter(editText, new InputFilter.AllCaps());
	}

	// 限制输入长度，保留原有的过滤器
	public static void setEditTextMaxLength(EditText editText, int maxLength) {
		addFilter(editText, new InputFilter.LengthFilter(maxLength));
	}

	private static void addFilter(EditText editText, InputFilter filter) {
		InputFilter[] old = editText.getFilters();
		// The old array is copied into one that is a slot longer, so filters set earlier, such as
		// a maxLength from the layout, stay in force. The new filter runs last.
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = filter;
		editText.setFilters(filters);
	}

	// ScrollView 里的 ListView：按所有行的高度设定列表高度
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// measure(0, 0) passes two UNSPECIFIED specs, so each row reports its natural height
			// regardless of the list's width.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count minus one of them, and Math.max keeps an
		// empty adapter from subtracting one. Example: three rows of 100 px with a 2 px divider
		// give 304.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	// 金额输入：小数点后最多两位，以“.”开头时补“0”
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				if (text.startsWith(".")) {
					text = "0" + text;
					// setText here runs this watcher again with the new text. "0." no longer
					// starts with ".", so that second pass changes nothing and the recursion ends,
					// with the cursor moved to the end.
					editText.setText(text);
					editText.setSelection(text.length());
					return;
				}
				int point = text.indexOf(".");
				// The digits after the point number length minus point minus 1. "12.345" has its
				// point at 2 and three digits, so it is cut to substring(0, 5), which is "12.34".
				if (point >= 0 && text.length() - point - 1 > 2) {
					text = text.substring(0, point + 3);
					editText.setText(text);
					editText.setSelection(text.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
