// Stand-in for ShareSDK's ShareSDK entry class: nothing to initialise.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}

	public static String getSDKVersionName() {
		// A fixed text here, where the real SDK gives its own version name.
		return "stand-in";
	}
}
