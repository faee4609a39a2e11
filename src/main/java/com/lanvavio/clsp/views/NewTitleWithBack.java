/*
 * Title bar that inflates its own layout on init, shows a title, finishes the given activity when
 * the back button is pressed, and lets callers wire the right button to launch another activity.
 * init must run first: the view field is null until then, and every other method looks up its
 * child views through it.
 */
package com.lanvavio.clsp.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.newactivity.AddActivateActivity;
import com.lanvavio.clsp.newactivity.NewPersonMessageActivity;

public class NewTitleWithBack extends LinearLayout {
	private LayoutInflater inflater;
	public View view;
	private Context context;

	public NewTitleWithBack(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

	}

	/**
	 * Inflates without a parent, then adds the result as a child filling this layout; calling it
	 * again would add a second copy.
	 */
	public void init(final Activity activity, String textTitle) {
		inflater = LayoutInflater.from(getContext());
		view = inflater.inflate(R.layout.layout_newtitle_withback, null);
		TextView text = (TextView) view.findViewById(R.id.btn_newtitle_name);
		text.setText(textTitle);
		view.findViewById(R.id.btn_newtitle_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						back(activity);
					}
				});
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		this.addView(view, params);
	}

	/**
	 * Replaces the listener init installed, so the back button no longer finishes the activity
	 * unless the new listener does so.
	 */
	public void setBackClick(OnClickListener listener) {
		view.findViewById(R.id.btn_newtitle_back).setOnClickListener(listener);
	}

	/**
	 * The three start methods differ only in the class type they accept; each replaces the right
	 * button's listener with one that starts the given class from the constructor's context.
	 */
	public void startActivity(final Class<Activity> s) {
		view.findViewById(R.id.btn_newtitle_infrom).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, s));
					}
				});
	}

	public void back(Activity activity) {
		activity.finish();

	}

	public void sartActiviity(final Class<NewPersonMessageActivity> s) {
		view.findViewById(R.id.btn_newtitle_infrom).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, s));

					}
				});
	}

	public void sartActivity(final Class<AddActivateActivity> s) {
		view.findViewById(R.id.btn_newtitle_infrom).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						context.startActivity(new Intent(context, s));

					}
				});
	}

	public ImageButton getViewLeft() {
		return (ImageButton) view.findViewById(R.id.btn_newtitle_back);
	}

	public ImageButton getViewRight() {
		return (ImageButton) view.findViewById(R.id.btn_newtitle_infrom);
	}

	public View getCircle() {
		return view.findViewById(R.id.message_circle_news);
	}
}
