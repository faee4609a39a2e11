/*
 * Placeholder screen that inflates its layout with a title through baseInit; findViews binds no
 * views.
 */
package com.lanvavio.clsp.activity;

import android.os.Bundle;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;

public class AddServiceActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        baseInit(R.layout.activity_add_service, "添加激活", true);
    }

    @Override
    public void findViews() {

    }
}
