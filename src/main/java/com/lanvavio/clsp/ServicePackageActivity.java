/*
 * Shows three tabs with an indicator bar beneath them. Tapping a tab greys all three labels,
 * colours the tapped one yellow and slides the bar, which is one third of the screen wide, under
 * it. The back button closes the screen, and the add button opens AddServiceActivity.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.clsp.utils.ScreenUtils;

public class ServicePackageActivity extends Activity {

	TextView select1, select2, select3;
	ImageView liveImage;

	/**
	 * Colour of the chosen tab label; gray is used for the other two.
	 */
	private int yellow = Color.rgb(0xff, 0x9a, 0x1d);
	private int gray = Color.rgb(0x33, 0x33, 0x33);

	/**
	 * moveWidth is one tab's width, and lastWidth is the bar's current x offset, which is where
	 * the next slide starts.
	 */
	private int screenWidth = 0, moveWidth = 0, lastWidth = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_package);

		findViews();
	}

	private void findViews() {
		select1 = (TextView) findViewById(R.id.select1);
		select2 = (TextView) findViewById(R.id.select2);
		select3 = (TextView) findViewById(R.id.select3);
		liveImage = (ImageView) findViewById(R.id.live_image);

		select1.setTextColor(yellow);

		screenWidth = ScreenUtils.getScreenWidth(ServicePackageActivity.this);
		// Integer division: a 1080 px screen gives 360 px per tab, and any remainder pixels are
		// dropped.
		moveWidth = screenWidth / 3;

		// Set in onCreate before the first layout pass so that the bar is sized to one tab.
		liveImage.getLayoutParams().width = moveWidth;

		select1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select1OnClick();
			}
		});
		select2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select2OnClick();
			}
		});
		select3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				select3OnClick();
			}
		});

		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ServicePackageActivity.this.finish();
			}
		});
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServicePackageActivity.this,
						AddServiceActivity.class));
			}
		});
	}

	private void select1OnClick() {
		setDefault();
		select1.setTextColor(yellow);
		scrollImage(1);
	}

	private void select2OnClick() {
		setDefault();
		select2.setTextColor(yellow);
		scrollImage(2);
	}

	private void select3OnClick() {
		setDefault();
		select3.setTextColor(yellow);
		scrollImage(3);
	}

	private void setDefault() {
		select1.setTextColor(gray);
		select2.setTextColor(gray);
		select3.setTextColor(gray);
	}

	private void scrollImage(int position) {
		AnimationSet animationSet = new AnimationSet(false);
		// Slides from the last offset to (position - 1) tab widths. With 360 px tabs, tapping tab
		// 3 from tab 1 moves the bar from 0 to 720, and then tapping tab 2 moves it from 720 to
		// 360.
		TranslateAnimation animation1 = new TranslateAnimation(
				TranslateAnimation.ABSOLUTE, lastWidth,
				TranslateAnimation.ABSOLUTE, moveWidth * (position - 1),
				TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0);
		animationSet.setDuration(200);
		// Keeps the bar at the end point, because the animation does not change the view's real
		// position.
		animationSet.setFillAfter(true);
		animationSet.addAnimation(animation1);
		liveImage.startAnimation(animationSet);
		// Stored after the animation starts so that the next tap begins where this one ends.
		lastWidth = (position - 1) * moveWidth;
	}
}
