/*
 * Handles connectivity broadcasts: whenever the active network is connected, it asks the home page
 * to start location again. When there is no active network, nothing happens.
 */
package com.lanvavio.clsp.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvavio.clsp.newactivity.HomePage;

public class NetWork extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent arg1) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null) {
        	// Any exception from this block, such as the one thrown when HomePage.instance is
        	// null, is ignored.
        	try {
        		if(activeNetInfo.isConnected()) {
        			HomePage.instance.startLocation();
        		}
        	} catch(Exception e) {
        		
        	}
        } 
    }
}
