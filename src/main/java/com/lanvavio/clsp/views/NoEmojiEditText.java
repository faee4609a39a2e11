/*
 * EditText that adds one InputFilter after any filters set in the layout. The filter removes
 * characters counted as emoji from every insertion, typed or pasted, and keeps all other
 * characters in order.
 */
package com.lanvavio.clsp.views;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 不能输入表情符号的输入框：输入（含粘贴）中的表情字符被去掉，布局里设的其他过滤器（如 maxLength）保留
 */
public class NoEmojiEditText extends EditText {

	public NoEmojiEditText(Context context) {
		super(context);
		addEmojiFilter();
	}

	public NoEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addEmojiFilter();
	}

	private void addEmojiFilter() {
		InputFilter[] old = getFilters();
		InputFilter[] filters = new InputFilter[old.length + 1];
		System.arraycopy(old, 0, filters, 0, old.length);
		filters[old.length] = new InputFilter() {

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
					int dstart, int dend) {
				// sb stays null until the first emoji is found. It is then seeded with the clean
				// part before that emoji, and later non-emoji characters are appended to it.
				StringBuilder sb = null;
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					if (isEmoji(c)) {
						if (sb == null) {
							sb = new StringBuilder(source.subSequence(start, i));
						}
					} else if (sb != null) {
						sb.append(c);
					}
				}
				// Returning null tells the framework to keep the source as it is, while a
				// StringBuilder replaces it. An insertion made only of emoji returns an empty
				// builder, so nothing is inserted. Example: "a", a surrogate pair, "b" gives "ab".
				return sb;
			}
		};
		setFilters(filters);
	}

	// 表情：代理对（补充平面字符）、杂项符号和装饰符号、变体选择符、连接符
	private static boolean isEmoji(char c) {
		// Every UTF-16 surrogate counts here, so every character outside the Basic Multilingual
		// Plane is removed. Both halves of a pair are tested separately and both are dropped.
		return Character.isSurrogate(c)
				|| (c >= 0x2600 && c <= 0x27BF)
				|| (c >= 0x2B00 && c <= 0x2BFF)
				|| c == 0xFE0F || c == 0x200D || c == 0x20E3;
	}
}
