// Stand-in for the Baidu navigation SDK's BaiduNaviManager: there is no navigation engine, so initEngine reports
// a failed key check to the auth listener and a failed engine start to the init listener, and launchNavigator
// computes no route and calls neither of its listener's methods (both mean a route was found or data is missing).
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {

	public static final int STRATEGY_FORCE_ONLINE_PRIORITY = 1;

	private static final BaiduNaviManager instance = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public void initEngine(Activity activity, String sdcardPath, BNaviEngineManager.NaviEngineInitListener initListener,
			LBSAuthManagerListener authListener) {
		if (initListener != null) {
			initListener.engineInitStart();
		}
		if (authListener != null) {
			authListener.onAuthResult(-1, "no navigation service in this build");
		}
		if (initListener != null) {
			initListener.engineInitFail();
		}
	}

	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int mode, boolean isRealNavi,
			int strategy, OnStartNavigationListener listener) {
	}

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}
}
