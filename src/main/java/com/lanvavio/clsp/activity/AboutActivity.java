/*
 * About screen with four rows, and each row opens a different screen: summary, feedback, contact,
 * or terms. onResume and onPause report page start and end to MobclickAgent under one shared page
 * name.
 */
package com.lanvavio.clsp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_about, "关于车旦", true);
    }

    @Override
    public void findViews() {
        // One listener, this activity, serves all four rows, and onClick tells them apart by view
        // id, so a new row needs both a line here and a case below.
        instance.findViewById(R.id.about_one).setOnClickListener(this);
        instance.findViewById(R.id.about_two).setOnClickListener(this);
        instance.findViewById(R.id.about_three).setOnClickListener(this);
        instance.findViewById(R.id.about_four).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause exactly, or the
        // analytics start and end will not pair up.
        MobclickAgent.onPageStart("关于车旦"); // 手动统计页面
        MobclickAgent.onResume(this);          // 统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("关于车旦");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any id without a case fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.about_one:
                startActivity(new Intent(instance, SummaryActivity.class));
                break;
            case R.id.about_two:
                startActivity(new Intent(instance, FeedbackActivity.class));
                break;
            case R.id.about_three:
                startActivity(new Intent(instance, ContactUsActivity.class));
                break;
            case R.id.about_four:
                startActivity(new Intent(this, TermsActivity.class));
                break;
        }
    }
}
