/*
 * EditText that shows a clear icon at its right edge only while it has focus and holds text, and
 * empties itself when a touch is released over that icon. init takes the icon once, from the
 * layout's right compound drawable or the platform delete icon. The focus listener and the text
 * watcher then swap it in and out of the right slot through setClearIconVisible. onTouchEvent
 * takes a non-null right slot to mean the icon is showing.
 */
package com.lanvavio.clsp.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有焦点且有文字时右侧显示清除图标（布局里的 drawableRight，没有则用系统的），点它清空
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// getCompoundDrawables returns left, top, right and bottom in that order, so index 2 is
		// the right drawable.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		}
		// setCompoundDrawables draws only drawables whose bounds are set. The bounds are fixed
		// here once, to the intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		// setOnFocusChangeListener holds one listener, so a caller that sets its own focus
		// listener afterwards replaces this one.
		setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				setClearIconVisible(hasFocus && getText().length() > 0);
			}
		});
		addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(hasFocus() && s.length() > 0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The tap area is the horizontal band from the text area's right edge to the right
			// padding; getTotalPaddingRight includes the drawable and its padding. The touch's
			// vertical position is not checked.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& event.getX() < (getWidth() - getPaddingRight());
			if (touchable) {
				// Clearing the text fires the watcher, which hides the icon. The event still goes
				// on to super.
				setText("");
			}
		}
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] ds = getCompoundDrawables();
		// Left, top and bottom are passed back unchanged, so only the right slot changes.
		setCompoundDrawables(ds[0], ds[1], right, ds[3]);
	}
}
