/*
 * LinearLayout that makes every RadioButton under it, however deeply nested, act as a single
 * group. Buttons are found when a child is added: bindButtons walks that child's subtree, attaches
 * one shared listener and takes account of a button that is already checked. Whenever a button
 * becomes checked, setCheckedButton walks the whole tree unchecking the others. It then passes the
 * checked button's id to the group's listener.
 */
package com.lanvavio.clsp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套布局的单选组：子布局（如每行3个的 LinearLayout）里的所有 RadioButton 同属一组，
 * 选中一个时取消其余的，并通知 OnCheckedChangeListener（参数为选中按钮的 id）
 */
public class RadioGroup extends LinearLayout {

	/**
	 * Set while uncheckOthers runs, so callbacks caused by those unchecks are ignored.
	 */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Unchecks are ignored, so only a button that turns on changes the group.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			setCheckedButton((RadioButton) buttonView);
		}
	};

	public interface OnCheckedChangeListener {
		void onCheckedChanged(RadioGroup group, int checkedId);
	}

	public RadioGroup(Context context) {
		super(context);
	}

	public RadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Only views added through this addView get bound. A button added later inside a child
		// that is already in the group gets no listener.
		bindButtons(child);
	}

	// 子布局加入时，它里面的按钮都已经在了：逐个接上监听
	private void bindButtons(View view) {
		if (view instanceof RadioButton) {
			RadioButton button = (RadioButton) view;
			button.setOnCheckedChangeListener(mChildListener);
			// When several buttons start out checked, each one bound unchecks those bound before
			// it. The last one stays checked, and a listener set by then hears every one in turn.
			if (button.isChecked()) {
				setCheckedButton(button);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bindButtons(group.getChildAt(i));
			}
		}
	}

	private void setCheckedButton(RadioButton button) {
		mProtectFromCheckedChange = true;
		uncheckOthers(this, button);
		mProtectFromCheckedChange = false;
		if (mOnCheckedChangeListener != null) {
			// The id passed on is the button's view id, so a button without an id reports
			// View.NO_ID.
			mOnCheckedChangeListener.onCheckedChanged(this, button.getId());
		}
	}

	private void uncheckOthers(View view, RadioButton checked) {
		if (view instanceof RadioButton) {
			if (view != checked) {
				((RadioButton) view).setChecked(false);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				uncheckOthers(group.getChildAt(i), checked);
			}
		}
	}
}
