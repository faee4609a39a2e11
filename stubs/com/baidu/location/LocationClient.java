// Stand-in for the Baidu location SDK's LocationClient: a device stand-in with no positioning hardware. Each start()
// hands the registered listeners one fix, posted to the main looper as a real fix arrives later. The fix is built
// from Java system properties: clsp.lat and clsp.lng (degrees, both needed), clsp.city and clsp.addr. With
// clsp.lat/clsp.lng unset there is no fix and no call at all, so the app's own fallback runs. stop() drops a fix
// not yet delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			BDLocation location = readFix();
			if (!started || location == null) {
				return;
			}
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * The option is kept but never read, so a scan span gives no repeated fixes, unlike the SDK,
	 * which repeats them when a span is set.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		handler.removeCallbacks(deliver);
		if (readFix() != null) {
			handler.post(deliver);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	private static BDLocation readFix() {
		String lat = System.getProperty("clsp.lat");
		String lng = System.getProperty("clsp.lng");
		if (lat == null || lng == null) {
			return null;
		}
		return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lng), System.getProperty("clsp.city"),
				System.getProperty("clsp.addr"));
	}
}
