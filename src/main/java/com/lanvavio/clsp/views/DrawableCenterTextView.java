/*
 * TextView that centres its left drawable and its text together as one block. Every constructor
 * forces left gravity so the content is laid out from the left padding. onDraw then shifts the
 * canvas right by half the free width before TextView draws.
 */
package com.lanvavio.clsp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 左侧图标和文字一起居中的 TextView（排序、导航等按钮）。
 * 文字按左对齐排版，绘制时把图标加文字整体平移到中间
 */
public class DrawableCenterTextView extends TextView {

	public DrawableCenterTextView(Context context) {
		super(context);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable left = getCompoundDrawables()[0];
		// The content width is the text measured on a single line, plus the left drawable and its
		// padding when there is one.
		float bodyWidth = getPaint().measureText(getText().toString());
		if (left != null) {
			bodyWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
		}
		canvas.save();
		// Example: a view 300 wide with left padding 10 and 120 of content gives a shift of (300 -
		// 120)/2 - 10 = 80. The content then runs from 90 to 210, with 90 free on each side.
		canvas.translate((getWidth() - bodyWidth) / 2 - getPaddingLeft(), 0);
		super.onDraw(canvas);
		canvas.restore();
	}
}
