/*
 * Activity screen that inflates its layout with a title and binds no views. Its only logic reports
 * page start and end to MobclickAgent around onResume and onPause under the name "活动".
 */
package com.lanvavio.clsp.activity;

import android.os.Bundle;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class ActionActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_action, "活动", true);
    }

    @Override
    public void findViews() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // This name must match the one in onPageEnd below so the page visit is paired.
        MobclickAgent.onPageStart("活动"); // 手动统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("活动");
        MobclickAgent.onPause(this);
    }
}
