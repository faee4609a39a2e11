/*
 * Simpler title bar: init inflates the title layout, sets its text, makes the back button finish
 * the given activity, and adds the layout as a full-size child. setBackClick reads the view field,
 * so it must follow init.
 */
package com.lanvavio.clsp.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;

public class TitleWithBack extends LinearLayout{
	private LayoutInflater inflater;
	public View view;
	public TitleWithBack(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(final Activity activity,String textTitle){
		inflater = LayoutInflater.from(getContext());
		view=inflater.inflate(R.layout.layout_title, null);
		TextView text=(TextView) view.findViewById(R.id.text_title);
		text.setText(textTitle);
		view.findViewById(R.id.btn_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				back(activity);
			}
		});
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.addView(view,params);
	}
	/**
	 * Overrides the finish-on-back behaviour that init installed.
	 */
	public void setBackClick(OnClickListener listener){
		view.findViewById(R.id.btn_back).setOnClickListener(listener);
	}
	public void back(Activity activity){
		activity.finish();
	}
}
