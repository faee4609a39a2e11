/*
 * Shows three tab labels over a sliding indicator image. Tapping a label turns every label gray,
 * colors the tapped one yellow and animates the indicator under it. The indicator is sized to a
 * third of the screen width in findViews. lastWidth remembers where the previous animation left
 * the indicator, so the next animation starts from there.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.utils.ScreenUtils;

public class ServicePackageActivity extends BaseActivity {
	TextView select1;
	TextView select2;
	TextView select3;
	private int yellow= Color.rgb(255, 154, 29);
	private int gray = Color.rgb(51, 51, 51);
	ImageView liveImage;
	private int screenWidth = 0;
	/**
	 * One tab's width, screen width / 3; the indicator offset for tab n is (n - 1) * moveWidth.
	 */
	private int moveWidth = 0;
	/**
	 * X offset where the last animation ended; starts at 0, under the first tab.
	 */
	private int lastWidth=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_service_package);
	}

	@Override
	public void findViews() {
		select1 = (TextView)findViewById(R.id.select1);
		select2 = (TextView)findViewById(R.id.select2);
		select3 = (TextView)findViewById(R.id.select3);
		liveImage = (ImageView)findViewById(R.id.live_image);
		select1.setTextColor(yellow);
		screenWidth = ScreenUtils.getScreenWidth(this);
		moveWidth = screenWidth/3;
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
				finish();
			}
		});
		findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServicePackageActivity.this, AddServiceActivity.class));
			}
		});
	}
	
	private void select1OnClick(){
		setDefault();
		select1.setTextColor(yellow);
		scrollImage(1);
	}
	private void select2OnClick(){
		setDefault();
		select2.setTextColor(yellow);
		scrollImage(2);
	}
	private void select3OnClick(){
		setDefault();
		select3.setTextColor(yellow);
		scrollImage(3);
	}
	private void setDefault() {
		select1.setTextColor(gray);
		select2.setTextColor(gray);
		select3.setTextColor(gray);
	}
	
	/**
	 * Example with a 1080-px screen: moveWidth is 360, so tapping tab 3 from tab 1 slides 0 to
	 * 720, then tapping tab 2 slides 720 to 360. setFillAfter keeps the image at its end offset,
	 * because the animation does not move the view's layout position.
	 */
	private void scrollImage(int come) {
		AnimationSet animationSet = new AnimationSet(false);
		TranslateAnimation translate = new TranslateAnimation(lastWidth,
				(come - 1) * moveWidth, 0, 0);
		animationSet.setDuration(200);
		animationSet.setFillAfter(true);
		animationSet.addAnimation(translate);
		liveImage.startAnimation(animationSet);
		lastWidth = (come - 1) * moveWidth;
	}
	
}
