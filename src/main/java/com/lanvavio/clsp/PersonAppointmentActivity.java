/*
 * Shows a four-tab header with a sliding indicator image under the selected tab. Tapping a tab
 * calls setLiveImage, which animates the indicator from the previously selected tab to the new one
 * and records the new index.
 */
package com.lanvavio.clsp;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.tools.TitleWithBack;
import com.lanvavio.clsp.utils.ScreenUtils;
import com.lanvavio.clsp.utils.SysNotMainApplication;

/**
 * 我的预约
 */
public class PersonAppointmentActivity extends Activity implements
		View.OnClickListener {
	private ListView mListView;
	
	private TextView mTextView1;
	private TextView mTextView2;
	private TextView mTextView3;
	private TextView mTextView4;
	
	private ImageView liveImage;
	
	/**
	 * width holds the screen width. currentIndex is the selected tab, from 1 to 4, and starts at
	 * the first.
	 */
	private int width=0;
	private int currentIndex=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_appointment);
		SysNotMainApplication.getInstance().addActivity(this);// 添加
		((TitleWithBack) findViewById(R.id.layout_title)).init(this, "我的预约");
		
		mListView = (ListView)findViewById(R.id.list_data);
		
		mTextView1 = (TextView)findViewById(R.id.mTextView1);
		mTextView2 = (TextView)findViewById(R.id.mTextView2);
		mTextView3 = (TextView)findViewById(R.id.mTextView3);
		mTextView4 = (TextView)findViewById(R.id.mTextView4);
		
		liveImage = (ImageView)findViewById(R.id.appointment_live_image);
		
		mTextView1.setOnClickListener(this);
		mTextView2.setOnClickListener(this);
		mTextView3.setOnClickListener(this);
		mTextView4.setOnClickListener(this);
		
		initLiveImage();
	}

	public void initLiveImage()
	{
		width=ScreenUtils.getScreenWidth(this);// 获取屏幕宽度
		ViewGroup.LayoutParams params = liveImage.getLayoutParams();
		// The indicator is a quarter of the screen wide, one tab's width.
		params.width=width/4;
		liveImage.setLayoutParams(params);
	}
	
	public void setLiveImage(int index) 
	{
		Animation mAnimation = null;
		// Animation offsets are measured from the indicator's laid-out position under tab 1, and
		// setFillAfter keeps it drawn at the end point. Each move therefore starts (currentIndex −
		// 1) quarters to the right. For example, on a 1080-pixel screen, going from tab 1 to tab 3
		// animates from 0 to 540.
		switch (index) {
		case 1:
			if (currentIndex != 1) {
				mAnimation = new TranslateAnimation(width/4 * (currentIndex - 1), 0, 0, 0);
			}
			break;
		case 2:
			if (currentIndex != 2) {
				mAnimation = new TranslateAnimation(width/4 * (currentIndex - 1), width/4, 0, 0);
			}
			break;
		case 3:
			if (currentIndex != 3) {
				mAnimation = new TranslateAnimation(width/4 * (currentIndex - 1), width/4 * 2, 0, 0);
			}
			break;
		case 4:
			if (currentIndex != 4) {
				mAnimation = new TranslateAnimation(width/4 * (currentIndex - 1), width/4 * 3, 0, 0);
			}
			break;
		}
		// Tapping the tab that is already selected leaves mAnimation null. The resulting exception
		// is caught, so nothing animates.
		try {
			mAnimation.setFillAfter(true);
			mAnimation.setDuration(300);
			liveImage.startAnimation(mAnimation);
		} catch (Exception e) {
			
		}
		currentIndex = index;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mTextView1:
			setLiveImage(1);
			break;
		case R.id.mTextView2:
			setLiveImage(2);
			break;
		case R.id.mTextView3:
			setLiveImage(3);
			break;
		case R.id.mTextView4:
			setLiveImage(4);
			break;
		default:
			break;
		}
	}
	
}
