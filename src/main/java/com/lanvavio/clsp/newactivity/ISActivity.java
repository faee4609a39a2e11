/*
 * Shows an insurance repair page with an advertisement image and a call button. onCreate sets the
 * titled layout, finds the call button and attaches a listener that dials the service number from
 * resources. Each onResume resizes the advertisement image to the height ViewHelper derives from
 * the phone_ad bitmap, then reports the page start and resume to analytics.
 */
package com.lanvavio.clsp.newactivity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.lanvavio.clsp.utils.ApplicationHelper;
import com.lanvavio.clsp.utils.ViewHelper;
import com.umeng.analytics.MobclickAgent;

public class ISActivity extends BaseActivity {
	ImageView call;
	ImageView topImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		baseInit(R.layout.activity_is, "走保险维修", true);
		findViews();
		initListener();
	}
	@Override
	protected void onResume() {
		super.onResume();
		topImageView = (ImageView) findViewById(R.id.is_iv_ad);
		// The cast requires phone_ad to be a bitmap drawable; any other drawable type throws
		// ClassCastException.
		Drawable drawable = getResources().getDrawable(R.drawable.phone_ad);
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bitmap= bd.getBitmap();
		// Sets only the layout height and runs on every resume; the view picks up the new height
		// at its next layout pass.
		topImageView.getLayoutParams().height=ViewHelper.getBitmapHeight(bitmap, context);
		MobclickAgent.onPageStart("走保险维修");
		MobclickAgent.onResume(this);
	}
	@Override
	public void findViews() {
		call = (ImageView) findViewById(R.id.is_iv_phonecall);
		
		

	}
	
	private void initListener(){
		
		//点击拨打电话
		call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ApplicationHelper.callPhone(ISActivity.this, getResources().getString(R.string.service_phone));
			}
		});
	}
	

}
