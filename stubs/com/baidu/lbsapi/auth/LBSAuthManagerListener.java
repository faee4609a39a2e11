// Stand-in for the Baidu LBS auth listener: told the result of a key check (0 = passed).
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {

	void onAuthResult(int status, String msg);
}
