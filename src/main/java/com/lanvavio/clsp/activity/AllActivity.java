/*
 * Inflates its layout through the one-argument baseInit, with no title given, and binds no views.
 * It reports page start and end to MobclickAgent under the name "所有" around onResume and onPause.
 */
package com.lanvavio.clsp.activity;

import android.os.Bundle;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class AllActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_all);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here must equal the one in onPageEnd so the visit pairs up.
        MobclickAgent.onPageStart("所有");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("所有");
        MobclickAgent.onPause(this);
    }
}
