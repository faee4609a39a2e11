/*
 * Shows the About screen with four tappable rows, each opening its own screen: introduction,
 * contact, feedback or terms of use. The activity itself only routes taps. Page views are reported
 * to Umeng analytics between resume and pause.
 */
package com.lanvavio.clsp.newactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.activity.SummaryActivity;
import com.lanvavio.clsp.activity.TermsActivity;
import com.lanvavio.clsp.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/*
 *  选择关于我们,关于车旦
 * */
public class AboutCheDanActivity extends BaseActivity implements
        View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_application_about, "关于车旦", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so Umeng can pair the
        // start and end of the visit.
        MobclickAgent.onPageStart("关于车旦");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("关于车旦");
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews() {

        // Every row uses this activity as its click listener, so onClick tells the rows apart by
        // view id.
        findViewById(R.id.tv_aboutchendan_introduce)
                .setOnClickListener(this);
        findViewById(R.id.tv_aboutchendan_connection)
                .setOnClickListener(this);
        findViewById(R.id.tv_aboutchendan_feedback)
                .setOnClickListener(this);
        findViewById(R.id.tv_aboutchendan_notice)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case starts a new screen on top of this one without finishing it, so Back returns
        // here; unknown ids are ignored.
        switch (v.getId()) {
            case R.id.tv_aboutchendan_introduce:
                // 简介
                startActivity(new Intent(AboutCheDanActivity.this,
                        SummaryActivity.class));

                break;

            case R.id.tv_aboutchendan_connection:
                // 联系我们/关于我们
                startActivity(new Intent(AboutCheDanActivity.this,
                        PersonnConnectionUsActivity.class));
                break;

            case R.id.tv_aboutchendan_feedback:
                // 用户意见反馈
                startActivity(new Intent(AboutCheDanActivity.this,
                        PersonFeedBackActivity.class));
                break;
            case R.id.tv_aboutchendan_notice:
                // 使用条款
                startActivity(new Intent(AboutCheDanActivity.this,
                        TermsActivity.class));
                break;
            default:
                break;
        }
    }

}
