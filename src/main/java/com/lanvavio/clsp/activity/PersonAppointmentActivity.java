/*
 * Shows the appointment screen with four tabs and a sliding indicator under them. initLiveImage
 * sizes the indicator to a quarter of the screen width. Each tab click calls setLiveImage, which
 * animates the indicator from the current tab's slot to the new one and records the new tab in
 * currentIndex.
 */
package com.lanvavio.clsp.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.utils.ScreenUtils;

public class PersonAppointmentActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;

    private TextView mTextView1, mTextView2, mTextView3, mTextView4;

    private ImageView liveImage;
    /**
     * Screen width in pixels, set in initLiveImage; each tab slot is width / 4 wide.
     */
    private int width = 0;
    /**
     * Tab the indicator sits under, 1 to 4; it starts at the first tab.
     */
    private int currentIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_person_appointment, "我的预约", true);
        initLiveImage();
    }

    @Override
    public void findViews() {
        mListView = (ListView) findViewById(R.id.list_data);
        mTextView1 = (TextView) findViewById(R.id.mTextView1);
        mTextView2 = (TextView) findViewById(R.id.mTextView2);
        mTextView3 = (TextView) findViewById(R.id.mTextView3);
        mTextView4 = (TextView) findViewById(R.id.mTextView4);
        liveImage = (ImageView) findViewById(R.id.appointment_live_image);
        mTextView1.setOnClickListener(this);
        mTextView2.setOnClickListener(this);
        mTextView3.setOnClickListener(this);
        mTextView4.setOnClickListener(this);
    }

    //初始化live指示器
    public void initLiveImage() {
        width = ScreenUtils.getScreenWidth(this);
        ViewGroup.LayoutParams params = liveImage.getLayoutParams();
        params.width = width / 4;
        liveImage.setLayoutParams(params);
    }

    //设置live指示器
    public void setLiveImage(int index) {
        Animation mAnimation = null;
        switch (index) {
            case 1:
                if (currentIndex != 1) {
                    // Offsets are relative to the indicator's position at tab 1, and slot k starts
                    // at width / 4 * (k - 1). With width 1080, moving from tab 3 to tab 1 slides
                    // from 540 to 0.
                    mAnimation = new TranslateAnimation(width / 4 * (currentIndex - 1), 0, 0, 0);
                }
                break;
            case 2:
                if (currentIndex != 2) {
                    mAnimation = new TranslateAnimation(width / 4 * (currentIndex - 1), width / 4, 0, 0);
                }
                break;
            case 3:
                if (currentIndex != 3) {
                    mAnimation = new TranslateAnimation(width / 4 * (currentIndex - 1), width / 4 * 2, 0, 0);
                }
                break;
            case 4:
                if (currentIndex != 4) {
                    mAnimation = new TranslateAnimation(width / 4 * (currentIndex - 1), width / 4 * 3, 0, 0);
                }
                break;
        }
        // When index equals currentIndex, no animation is built and the empty catch absorbs the
        // failed call. The method still records index afterwards.
        try {
            // Fill-after keeps the indicator at its end offset once the 300 ms slide finishes, so
            // the next slide starts from the slot it ended on.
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
        }

    }

}
