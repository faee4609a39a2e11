/*
 * Wraps View.postOnAnimation, which needs API 16, so the runnable runs on the view's next
 * animation frame; callers must check the SDK level themselves.
 */
package com.lanvavio.clsp.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * SDK16以后才能设置
 */
@TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {
	
	/**
	 * 在下一帧动画时执行
	 * 
	 * @param view
	 * @param runnable
	 */
	public static void postOnAnimation(View view, Runnable runnable) {
		view.postOnAnimation(runnable);
	}

}
