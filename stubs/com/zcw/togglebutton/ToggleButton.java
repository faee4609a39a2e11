// Stand-in for zcw's ToggleButton: a small working replacement. A switch view with an on/off state, drawn as a
// rounded track (green when on, grey when off) with a white knob; a tap flips it. Every change made by a tap,
// toggle(boolean), toggleOn() or toggleOff() is reported to the OnToggleChanged listener.
package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ToggleButton extends View {

	private static final int ON_COLOR = Color.parseColor("#4CD964");
	private static final int OFF_COLOR = Color.parseColor("#DADBDA");

	private boolean toggleOn = false;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(!toggleOn);
			}
		});
	}

	public boolean isToggleOn() {
		return toggleOn;
	}

	/** 切换到给定状态并通知监听 */
	public void toggle(boolean on) {
		toggleOn = on;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
	}

	public void toggleOn() {
		toggle(true);
	}

	public void toggleOff() {
		toggle(false);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	/**
	 * The knob jumps straight to its end, whereas the zcw library animates it across the track.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(toggleOn ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(toggleOn ? w - r : r, r, r - 2, paint);
	}

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}
}
