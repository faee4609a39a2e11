/*
 * Looks up the platform dimension named status_bar_height and returns it in pixels. It returns 0
 * when getIdentifier finds no such resource and reports id 0.
 */
package com.lanvavio.clsp.utils;

import android.content.Context;

/**
 * 状态栏
 */
public class StatusBarCompat {

	// 状态栏高度（像素），系统没有给出时为0
	public static int getStatusBarHeight(Context context) {
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			return context.getResources().getDimensionPixelSize(resId);
		}
		return 0;
	}
}
