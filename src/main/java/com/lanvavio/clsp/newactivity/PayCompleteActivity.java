/*
 * Shows the payment-finished prompt with an invite link and an optional comment button. findViews
 * wires both: the invite view always opens InviteCodeActivity. The comment view is shown only when
 * the launching intent sets needComment to true, and clicking it forwards the intent's extras to
 * CommentActivity.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.CommentActivity;
import com.lanvavio.clsp.activity.ConsumeInfoActivity;
import com.lanvavio.clsp.activity.InviteCodeActivity;
import com.lanvavio.clsp.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 支付提示界面
 * 
 */
public class PayCompleteActivity extends BaseActivity {
	public static final String TAG = "PaycompleteActivity";
	

	  @Override
	    protected void onResume() {
	    	super.onResume();
	    	MobclickAgent.onPageStart("提示");
	    	MobclickAgent.onResume(this);
	    }
	  
	 
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_payment_reminder, "提示", true);
	}

	@Override
	public void findViews() {

		findViewById(R.id.person_payment_youjiang).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				startActivity(new Intent(PayCompleteActivity.this, InviteCodeActivity.class));
				
			}

			
		});
		
		 
		if(getIntent().getBooleanExtra("needComment", false)){
			findViewById(R.id.person_payment_pinglun).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.person_payment_pinglun).setVisibility(View.GONE);
		}

		
		
		findViewById(R.id.person_payment_pinglun).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Bundle bundle=getIntent().getExtras();
				// All incoming extras are forwarded, plus needCommit taken from the bean of the
				// current ConsumeInfoActivity instance, so that instance must still hold a bean
				// when the button is clicked.
				bundle.putBoolean("needCommit", ConsumeInfoActivity.getInstance().bean.isEvaluation());
				Intent intent = new Intent();
				intent.setClass(PayCompleteActivity.this, CommentActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}

			
		});
		
	}

}
