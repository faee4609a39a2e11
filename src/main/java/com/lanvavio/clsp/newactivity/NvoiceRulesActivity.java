/*
 * Shows the invoice application rules in one text view, followed by an amount taken from the
 * launching intent.
 */
package com.lanvavio.clsp.newactivity;

import android.os.Bundle;
import android.widget.TextView;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 发票规则
 */

public class NvoiceRulesActivity extends BaseActivity {
  	@Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    baseInit(R.layout.activity_nvoice_rules, "发票申请规则", true);
  }
  	@Override
  	public void onResume() {
  		super.onResume();
  		MobclickAgent.onPageStart("发票申请规则");
  		MobclickAgent.onResume(this);
  	}
  	@Override
  	public void onPause() {
  		super.onPause();
  		MobclickAgent.onPageEnd("发票申请规则");
  		MobclickAgent.onPause(this);
  	}

  @Override
  public void findViews() {
	  
	  TextView text=(TextView) findViewById(R.id.tv_rules);
	  // Only the text before the first "22" in the rules string is kept, and the double extra
	  // putkey is appended with 元。, so 150.0 gives "...150.0元。". This needs the intent extras to
	  // be present.
	  String[] strings=getString(R.string.person_apply_nvoice_rules).split("22");
	  String mony=getIntent().getExtras().getDouble("putkey") + "元。";
	  String content=strings[0].toString();
	  text.setText(content+mony);
  }

}
