/*
 * A title bar that, on init, inflates layout_title into itself, sets the title text and wires the
 * back button to finish the given activity. init must run before setBackClick, because view stays
 * null until then.
 */
package com.lanvavio.clsp.tools;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;

public class TitleWithBack extends LinearLayout {

	private LayoutInflater inflater;

	public View view;

	public TitleWithBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(final Activity activity, String str) {
		inflater = LayoutInflater.from(getContext());
		// Inflated without a parent and then added below with MATCH_PARENT params, so it fills
		// this layout.
		view = inflater.inflate(R.layout.layout_title, null);

		((TextView) view.findViewById(R.id.text_title)).setText(str);
		view.findViewById(R.id.btn_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						back(activity);
					}
				});
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		addView(view, params);
	}
	
	/**
	 * Replaces the default back handler that finishes the activity.
	 */
	public void setBackClick(OnClickListener l) {
		view.findViewById(R.id.btn_back).setOnClickListener(l);
	}
	
	public void back(Activity activity) {
		activity.finish();
	}
}
