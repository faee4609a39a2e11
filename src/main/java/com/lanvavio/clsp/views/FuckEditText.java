/*
 * A LinearLayout composite that inflates a title, an edit field and an underline from
 * layout_edit_text, and recolors the title and underline as the field gains or loses focus.
 * Accessors expose the inner views, and setters forward the title, hint and a maximum length to
 * them.
 */
package com.lanvavio.clsp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;

/**
 * 带标题的编辑框
 */
public class FuckEditText extends LinearLayout {
	private EditText editText;
	private TextView title;
	private View line;

	public FuckEditText(Context context) {
		super(context);
		// Every constructor ends in init, so the child views exist whether the view is built from
		// code or from XML.
		init();
	}

	public FuckEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public FuckEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		// 从布局里获取组件
		LayoutInflater.from(getContext()).inflate(R.layout.layout_edit_text,
				this);

		editText = (EditText) findViewById(R.id.edit);
		title = (TextView) findViewById(R.id.title);

		line = (View) findViewById(R.id.line);

		// 焦点变动回调
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus paints both the underline and the title in app_color; losing focus
				// restores edit_line on the underline and text_666 on the title.
				if (hasFocus) {
					line.setBackgroundResource(R.color.app_color);
					title.setTextColor(getContext().getResources().getColor(
							R.color.app_color));
				} else {
					line.setBackgroundResource(R.color.edit_line);
					title.setTextColor(getContext().getResources().getColor(
							R.color.text_666));
				}
			}
		});
	}

	public EditText getEditText() {
		return editText;
	}

	public TextView getTitle() {
		return title;
	}

	/**
	 * 设置标题
	 * 
	 * @param text
	 */
	public void setTitle(String text) {
		title.setText(text);
	}

	/**
	 * 设置Hint
	 * 
	 * @param text
	 */
	public void setHint(String text) {
		editText.setHint(text);
	}

	public String getString() {
		return editText.getText().toString();
	}

	/**
	 * 最大字数
	 * 
	 * @param lineNumber
	 *            最大可输入的字数
	 */
	public void setMaxLineNumber(int lineNumber) {
		// Replaces all input filters with one length filter, e.g. 20 stops input at the twentieth
		// character; any filter set earlier is dropped.
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				lineNumber) });
	}
}
