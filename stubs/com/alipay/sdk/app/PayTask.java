// Stand-in for the Alipay SDK's PayTask. BILLING STAND-IN: Alipay can't be reached, so pay() answers UNPAID at once
// with the SDK's result string "resultStatus={4000};memo={<reason>};result={}" (9000 = paid, 8000 = being
// confirmed, anything else = not paid). Only a test may make it answer paid (resultStatus 9000), through
// setPaidForTest; nothing in the app calls that.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean paidForTest = false;

	/** 仅供测试：true 时支付宝回答已支付（resultStatus 9000） */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/**
	 * The activity is ignored here; the real PayTask uses it to show its pay page.
	 */
	public PayTask(Activity activity) {
	}

	/** 与真 SDK 一样应在非 UI 线程调用 */
	public String pay(String orderInfo) {
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={4000};memo={无法连接支付宝，未支付};result={}";
	}
}
