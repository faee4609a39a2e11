/*
 * Appeal screen that sets its layout directly with setContentView instead of baseInit, so no title
 * is set here.
 */
package com.lanvavio.clsp.activity;

import android.os.Bundle;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;

/**
 * 申述
 */
public class AppealActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appeal);
    }

    @Override
    public void findViews() {

    }
}
