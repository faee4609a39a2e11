/*
 * A bottom navigation bar with four text tabs, a sliding indicator image and a red badge, all
 * built by init from layout_dock. Tab clicks go through DockOnClick to setOnDockClick, which only
 * reports the tab to the MainDockListener; the highlight changes only when the caller calls
 * setDockBackground, which resets all four tabs and marks one. The indicator is a quarter of the
 * screen wide and moves one quarter per tab, animated by moveImageSmooth or placed directly by
 * moveImage, both of which record the tab in currIndex. init must run before any other method,
 * because the constructors create no child views.
 */
package com.lanvavio.clsp.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.utils.ScreenUtils;

/**
 ******************************************************************************
 * @Description 底部Dock栏
 ******************************************************************************
 */
public class MainDock extends LinearLayout {
	// 文字显示类，主图片
	public TextView dock1, dock2, dock3, dock4;
	public ImageView dockImage;
	public ImageView dockRed;
	// 主布局view
	private View dock;
	private LayoutInflater inflater;
	// 标识，底部dock是否有新消息
	private boolean haveNew = false;

	// 当前图片界面idx值,屏幕偏移量,动画图片宽度
	public int currIndex = 0;
	/**
	 * offset is the step per tab and bmpW the indicator width; InitImageView sets both to a
	 * quarter of the screen width.
	 */
	private int offset = 0, bmpW = 0;
	// 选中和默认状态颜色
	private static final int green = Color.rgb(255, 154, 29);
	private static final int normal = Color.rgb(95, 100, 110);

	/**
	 * Static, so one flag is shared by every MainDock; setDockBackground leaves it true only for
	 * tab ONE.
	 */
	public static boolean isIndex = true;

	/**
	 ****************************************************
	 * @Description dock按钮点击事件
	 ****************************************************
	 */
	class DockOnClick implements OnClickListener {
		DockIndex index;

		public DockOnClick(DockIndex index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// A click only notifies the listener; it does not change the highlight by itself.
			setOnDockClick(index);
		}
	}

	/**
	 * @param index
	 *            设置dock状态
	 */
	public void setDockBackground(DockIndex index) {
		// All tabs are reset first so that exactly one stays highlighted after the switch.
		setAllDockDefault();
		Resources resource = getResources();
		// Cleared before the switch so that only case ONE can set it back to true.
		isIndex = false;
		switch (index) {
		case ONE:
			Drawable d1 = resource
					.getDrawable(R.drawable.btn_dock_home_pressed);
			// setCompoundDrawables uses the drawable's own bounds, so each icon is sized to its
			// minimum width and height before being placed above the text.
			d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
			dock1.setCompoundDrawables(null, d1, null, null);
			dock1.setTextColor(green);

			// 是否是首页
			isIndex = true;
			break;
		case TWO:
			Drawable d2 = resource
					.getDrawable(R.drawable.btn_dock_find_pressed);
			d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
			dock2.setCompoundDrawables(null, d2, null, null);
			dock2.setTextColor(green);
			break;
		case THREE:
			Drawable d3 = resource
					.getDrawable(R.drawable.btn_dock_market_pressed);
			d3.setBounds(0, 0, d3.getMinimumWidth(), d3.getMinimumHeight());
			dock3.setCompoundDrawables(null, d3, null, null);
			dock3.setTextColor(green);
			break;
		case FOUR:
			Drawable d4 = resource
					.getDrawable(R.drawable.btn_dock_me_pressed);
			d4.setBounds(0, 0, d4.getMinimumWidth(), d4.getMinimumHeight());
			dock4.setCompoundDrawables(null, d4, null, null);
			dock4.setTextColor(green);
			break;

		}
	}

	/**
	 ******************************************************************************
	 * @Description dock栏
	 ******************************************************************************
	 */
	public enum DockIndex {
		ONE, // 首页
		TWO, // 发现
		THREE, // 车服发现
		FOUR
		// 我
	}

	/**
	 ******************************************************************************
	 * @Description 内部接口 dock点击事件
	 ******************************************************************************
	 */
	public interface MainDockListener {
		public void onClick(DockIndex index);
	}

	MainDockListener listener;

	public MainDock(Context context) {
		super(context);
	}

	public MainDock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param haveNews
	 *            dock是否有新消息
	 */
	public void setHaveNew(boolean[] haveNews) {
		// ORs every flag, so the badge shows if any entry is true: {false, true, false} shows it,
		// while an all-false or empty array hides it.
		this.haveNew = false;
		for (int i = 0; i < haveNews.length; i++) {
			this.haveNew |= haveNews[i];
		}
		if (haveNew) {
			dockRed.setVisibility(View.VISIBLE);
		} else {
			dockRed.setVisibility(View.GONE);
		}
	}

	public void setListener(MainDockListener listener) {
		this.listener = listener;
	}

	public void init() {
		this.setBackgroundResource(R.drawable.bg_dock);
		inflater = LayoutInflater.from(getContext());
		// The layout is inflated without a parent, so it gets its layout params from the explicit
		// MATCH_PARENT, centered params passed to addView below.
		dock = inflater.inflate(R.layout.layout_dock, null);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		params.gravity = Gravity.CENTER;
		addView(dock, params);

		dock1 = (TextView) dock.findViewById(R.id.dock1);
		dock2 = (TextView) dock.findViewById(R.id.dock2);
		dock3 = (TextView) dock.findViewById(R.id.dock3);
		dock4 = (TextView) dock.findViewById(R.id.dock4);
		dockImage = (ImageView) dock.findViewById(R.id.dock_image);
		dockRed = (ImageView) dock.findViewById(R.id.dockRed);
		dock1.setOnClickListener(new DockOnClick(DockIndex.ONE));
		dock2.setOnClickListener(new DockOnClick(DockIndex.TWO));
		dock3.setOnClickListener(new DockOnClick(DockIndex.THREE));
		dock4.setOnClickListener(new DockOnClick(DockIndex.FOUR));

		InitImageView();
	}

	/**
	 ******************************** 动画效果 ********************************
	 */

	/**
	 * 初始化动画
	 */
	private void InitImageView() {
		int screenW = ScreenUtils.getScreenWidth(getContext());

		// E.g. a 1080 px wide screen gives a 270 px indicator and a 270 px step per tab.
		bmpW = screenW / 4;

		dockImage.getLayoutParams().width = bmpW;
		offset = screenW / 4;

		Matrix matrix = new Matrix();
		// Shifts the drawn image one step inside the ImageView; an image matrix is applied only
		// when the view's scale type is MATRIX.
		matrix.postTranslate(offset, 0);
		dockImage.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * @Description 滚动图片,参数为idx值
	 */
	public void moveImageSmooth(int chIndex) {
		int one = offset;// 单个水平动画位移
		// Translates from currIndex * offset to chIndex * offset over 200 ms, e.g. with offset 270
		// going from tab 0 to tab 2 animates 0 to 540 px; fillAfter keeps the image at the end
		// position.
		AnimationSet animationSet = new AnimationSet(true);
		// TranslateAnimation(x1,x2,y1,y2)
		TranslateAnimation translateAnimation = new TranslateAnimation(
				currIndex * one, one * chIndex, 0, 0);
		animationSet.addAnimation(translateAnimation);
		animationSet.setFillAfter(true);// true表示图片停在动画结束位置
		animationSet.setDuration(200);
		dockImage.startAnimation(animationSet);
		// Recorded after starting so the next animation begins where this one ends.
		currIndex = chIndex;
	}

	/**
	 * 直接移动图片到指定位置
	 * 
	 * @param position
	 */
	public void moveImage(int position) {
		int one = offset;
		currIndex = position;
		// Places the indicator with a left margin of position * offset after clearing the
		// animation, whose fill-after translation would otherwise keep drawing it at the old spot;
		// these are RelativeLayout params, so they apply only when the indicator's parent is a
		// RelativeLayout.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(bmpW,
				LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(one * position, 0, 0, 0);

		dockImage.clearAnimation();
		dockImage.setLayoutParams(layoutParams);
	}

	/**
	 * 将4个按钮全部设为不选中背景
	 */
	public void setAllDockDefault() {
		// Mirrors setDockBackground with the unpressed icons and the normal text color for all
		// four tabs.
		Resources resource = getResources();

		Drawable d1 = resource.getDrawable(R.drawable.btn_dock_home);
		d1.setBounds(0, 0, d1.getMinimumWidth(), d1.getMinimumHeight());
		dock1.setCompoundDrawables(null, d1, null, null);
		dock1.setTextColor(normal);

		Drawable d2 = resource.getDrawable(R.drawable.btn_dock_find);
		d2.setBounds(0, 0, d2.getMinimumWidth(), d2.getMinimumHeight());
		dock2.setCompoundDrawables(null, d2, null, null);
		dock2.setTextColor(normal);

		Drawable d3 = resource.getDrawable(R.drawable.btn_dock_market);
		d3.setBounds(0, 0, d3.getMinimumWidth(), d3.getMinimumHeight());
		dock3.setCompoundDrawables(null, d3, null, null);
		dock3.setTextColor(normal);

		Drawable d4 = resource.getDrawable(R.drawable.btn_dock_me);
		d4.setBounds(0, 0, d4.getMinimumWidth(), d4.getMinimumHeight());
		dock4.setCompoundDrawables(null, d4, null, null);
		dock4.setTextColor(normal);
	}

	public void setOnDockClick(DockIndex index) {
		// With no listener set, tab clicks are ignored.
		if (listener != null) {
			listener.onClick(index);
		}
	}

}
