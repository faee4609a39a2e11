// Stand-in for the Baidu location SDK's GeofenceClient: made by the application, never used; holds nothing.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
