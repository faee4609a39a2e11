/*
 * Callback that receives a Baidu location result once one arrives.
 */
package com.lanvavio.clsp.interfaces;

import com.baidu.location.BDLocation;

public interface OnLocationedListener {
	public void onLocationed(BDLocation location);
}
