/*
 * Product list screen; it only sets its layout with an empty title and has no views to look up.
 */
package com.lanvavio.clsp.activity;

import android.os.Bundle;

import com.lanvavio.clsp.R;
import com.lanvavio.clsp.base.BaseActivity;

/**
 * 商品列表
 *
 */
public class ProductListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		baseInit(R.layout.activity_product_list, "", true);
	}

	@Override
	public void findViews() {
	}
}
