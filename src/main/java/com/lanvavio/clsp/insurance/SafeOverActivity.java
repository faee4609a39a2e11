/*
 * Final screen of the insurance order flow: it shows the completion layout, reports page start and
 * end to the analytics agent while visible, and sends the user on to AskPrice2Activity from the
 * left title button, the next button and the back key.
 */
package com.lanvavio.clsp.insurance;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseSafeActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 完成
 */
public class SafeOverActivity extends BaseSafeActivity {

    /**
     * Order-completion page; the title-bar left button, the 完成 button and the back key lead to
     * AskPrice2Activity instead of back down the stack.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_safe_over);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("完成保险订单");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("完成保险订单");
        MobclickAgent.onPause(this);
    }

    @Override
    public void findViews() {
        baseBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseStart(AskPrice2Activity.class);
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                baseStart(AskPrice2Activity.class);
            }
        });
    }

    /**
     * Returns true for every key, not only back, so the framework's default key handling never
     * runs; in particular, back does not finish this activity and only makes the baseStart call.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            baseStart(AskPrice2Activity.class);
        }
        return true;
    }
}
