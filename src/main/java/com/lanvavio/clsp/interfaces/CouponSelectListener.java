/*
 * Callback that hands over the coupon the user selected.
 */
package com.lanvavio.clsp.interfaces;

import com.lanvavio.clsp.bean.CouponBean;

public interface CouponSelectListener {
	// 获取选中的优惠券
	public void onCoupontSelectListener(CouponBean selected);
}
