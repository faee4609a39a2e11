/*
 * Builds a four-tab bottom dock from a layout, highlights the selected tab and slides an indicator
 * image under it. init must run before any other method, because the tab and image fields stay
 * null until it inflates the layout. Taps go through DockOnClick to setOnDockClick, which asks the
 * single MainActivity to switch pages. setDockBackground resets every tab to its normal icon and
 * colour, then gives the chosen one its pressed icon and the highlight colour.
 */
package com.lanvavio.clsp.tools;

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

import com.lanvavio.clsp.MainActivity;
import com.lanvavio.clsp.R;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ScreenUtils;
import com.lanvavio.clsp.utils.SysNotMainApplication;

public class MainDock extends LinearLayout{

	/**
	 * Result of the last setHaveNew call; it only drives dockRed's visibility.
	 */
	private boolean haveNew=false;
	private View dock;
	public TextView dock1;
	public TextView dock2;
	public TextView dock3;
	public TextView dock4;
	public ImageView dockImage;
	public ImageView dockRed;
	/**
	 * The tab index the indicator is currently at, the start point for the next moveImageSmooth.
	 */
	public int currIndex = 0;//当前页卡编号
	/**
	 * Pixel distance between neighbouring tab positions, set in InitImageView to a quarter of the
	 * screen width.
	 */
	private int offset = 0;//动画图片偏移量
	private int bmpW=0;//动画图片宽度
	private LayoutInflater inflater;
	/**
	 * Static, so it is shared by every MainDock; it is true only while tab ONE is selected.
	 */
	public static boolean isIndex = true;
	
	
	public void setDockBackground(DockIndex index){
		setAllDockDefault();
		Resources res =getResources();
		// Cleared before the switch and set again only in case ONE, so any other tab leaves it
		// false.
		isIndex = false;
		switch(index){
			case ONE: Drawable home = res.getDrawable(R.drawable.btn_dock_home_pressed);
						// setCompoundDrawables uses the drawable's own bounds, so they are set to
						// its minimum size first, or nothing would be drawn.
						home.setBounds(0, 0,home.getMinimumWidth(),home.getMinimumHeight());
						dock1.setCompoundDrawables(null, home, null, null);
						dock1.setTextColor(green);
						isIndex = true;
						break;
			case TWO: Drawable market = res.getDrawable(R.drawable.btn_dock_find_pressed);
						market.setBounds(0, 0,market.getMinimumWidth(),market.getMinimumHeight());
						dock2.setCompoundDrawables(null, market, null, null);
						dock2.setTextColor(green);
						break;
			case THREE: Drawable find = res.getDrawable(R.drawable.btn_dock_market_pressed);
						find.setBounds(0, 0,find.getMinimumWidth(),find.getMinimumHeight());
						dock3.setCompoundDrawables(null, find, null, null);
						dock3.setTextColor(green);
						break;
			case FOUR: Drawable me = res.getDrawable(R.drawable.btn_dock_me_pressed);
						me.setBounds(0, 0,me.getMinimumWidth(),me.getMinimumHeight());
						dock4.setCompoundDrawables(null, me, null, null);
						dock4.setTextColor(green);
						break;
		}
	}
	
	public enum DockIndex{
		ONE,TWO,THREE,FOUR
	}
	
	public MainDock(Context context) {
		super(context);
	}

	public MainDock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    private static final int green = Color.rgb(255, 154, 29);
    private static final int normal= Color.rgb(95,100,110);
    
	//有无新消息
	public void setHaveNew(boolean[] isHaveNew){
		// ORs every flag; an empty array leaves it false and hides the badge. For example {false,
		// true, false} gives true and shows dockRed.
		haveNew = false;
		for(int i = 0;i<isHaveNew.length;i++){
			haveNew = isHaveNew[i] || haveNew;
		}
		if(haveNew){
			dockRed.setVisibility(View.VISIBLE);
		}else{
			dockRed.setVisibility(View.GONE);
		}
	}
	
	public void init(){
		this.setBackgroundResource(R.drawable.bg_dock);
		inflater = LayoutInflater.from(getContext());
		dock = inflater.inflate(R.layout.layout_dock, null);
		LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		params.gravity=Gravity.CENTER;
		// The inflated dock fills this layout and is centred; all the child lookups below search
		// inside it.
		this.addView(dock,params);
		dock1 = (TextView)dock.findViewById(R.id.dock1);
		dock2 = (TextView)dock.findViewById(R.id.dock2);
		dock3 = (TextView)dock.findViewById(R.id.dock3);
		dock4 = (TextView)dock.findViewById(R.id.dock4);
		dockImage = (ImageView)dock.findViewById(R.id.dock_image);
		dockRed = (ImageView)dock.findViewById(R.id.dockRed);
		dock1.setOnClickListener(new DockOnClick(DockIndex.ONE));
		dock2.setOnClickListener(new DockOnClick(DockIndex.TWO));
		dock3.setOnClickListener(new DockOnClick(DockIndex.THREE));
		dock4.setOnClickListener(new DockOnClick(DockIndex.FOUR));
		// Sizing the indicator needs dockImage, so this comes after the findViewById calls.
		InitImageView();
	}
	
	private void InitImageView(){
		final  int screenW = ScreenUtils.getScreenWidth(getContext());
		// One tab width, a quarter of the screen: a 1080 px screen gives 270 px for both bmpW and
		// offset.
		bmpW=screenW/4;
		dockImage.getLayoutParams().width = bmpW;
		offset = screenW/4;//图片移动的偏移量
		Matrix matrix = new Matrix();
		// Shifts the drawn image within its view by one tab width.
		matrix.postTranslate(offset, 0);
		dockImage.setImageMatrix(matrix);
	}
	
	//动画效果
	public void moveImageSmooth(int index){
		final int one = offset;
		AnimationSet as=new AnimationSet(true);
		// Moves from currIndex*offset to index*offset; with a 270 px offset, going from tab 0 to
		// tab 2 animates from 0 to 540 px.
		TranslateAnimation ta=new TranslateAnimation(currIndex*one, index*one, 0, 0);
		as.addAnimation(ta);
		// fillAfter keeps the indicator at the end position once the 200 ms animation stops, since
		// the animation does not move the view's layout.
		as.setFillAfter(true);
		as.setDuration(200);
		dockImage.startAnimation(as);
		// Updated after starting the animation so the next move starts from this tab.
		currIndex = index;
	}
	
	public void moveImage(int postion){
		int one = offset;
		currIndex = postion;
		// Uses RelativeLayout params, so dockImage's parent in the dock layout must be a
		// RelativeLayout. This moves the view by its left margin with no animation.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(bmpW,LayoutParams.WRAP_CONTENT);
		// The left margin is postion times one tab width, such as 2 * 270 = 540 px for the third
		// tab.
		lp.setMargins(one * postion, 0, 0, 0);
		dockImage.setLayoutParams(lp);
	}
	
	public void setAllDockDefault(){
		Resources res =getResources();
		Drawable home = res.getDrawable(R.drawable.btn_dock_home);
		home.setBounds(0, 0,home.getMinimumWidth(),home.getMinimumHeight());
		dock1.setCompoundDrawables(null, home, null, null);
		dock1.setTextColor(normal);
		Drawable market = res.getDrawable(R.drawable.btn_dock_find);
		market.setBounds(0, 0,market.getMinimumWidth(),market.getMinimumHeight());
		dock2.setCompoundDrawables(null, market, null, null);
		dock2.setTextColor(normal);
		Drawable find = res.getDrawable(R.drawable.btn_dock_market);
		find.setBounds(0, 0,find.getMinimumWidth(),find.getMinimumHeight());
		dock3.setCompoundDrawables(null, find, null, null);
		dock3.setTextColor(normal);
		Drawable me = res.getDrawable(R.drawable.btn_dock_me);
		me.setBounds(0, 0,me.getMinimumWidth(),me.getMinimumHeight());
		dock4.setCompoundDrawables(null, me, null, null);
		dock4.setTextColor(normal);
	}
	
	//监听事件
	class DockOnClick implements OnClickListener{
		DockIndex index;
		public DockOnClick(DockIndex index){
			this.index=index;
		}
		@Override
		public void onClick(View v) {
			// Each listener holds a fixed tab index chosen in init and routes the tap to
			// setOnDockClick.
			setOnDockClick(index);
		}
	}
	public void setOnDockClick(DockIndex index){
		switch(index){
			case ONE:MainActivity.getInstance().setPagerCurrent(0);break;
			case TWO:MainActivity.getInstance().setPagerCurrent(1);break;
			case THREE:MainActivity.getInstance().setPagerCurrent(2);break;
			// Tab four switches only when the user is logged in; otherwise it returns at once and
			// also skips the exit step below.
			case FOUR:
				if(ApplicationHelper.isLogined(getContext())){
					MainActivity.getInstance().setPagerCurrent(3);break;
				}else{
					return;
				}
		}
		// After any page switch, calls exit on SysNotMainApplication if its getSize is above zero.
		if(SysNotMainApplication.getInstance().getSize() > 0){
			SysNotMainApplication.getInstance().exit();
		}
	}
}
