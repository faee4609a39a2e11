package com.lanvavio.clsp.base;

/**
 * 车险询价各步骤界面的基类
 */
public abstract class BaseSafeActivity extends BaseActivity {
}
