/**
 * Stand-in for the Baidu location SDK: the location client, a device service. start() asks
 * Android's own LocationManager for the last known location and, only if there is one, reports
 * it to the listeners on the main thread; otherwise it reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean started = false;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Ignored here, so a start reports at most once, unlike the real client's repeated scans.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		final Location last = lastKnownLocation();
		// The real client reports a failure type instead of staying silent.
		if (last == null) {
			return; // 设备无位置, 不回调
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = new BDLocation(BDLocation.TypeDevice,
						last.getLatitude(), last.getLongitude());
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		started = false;
	}

	// 取各提供者中最新的已知位置, 无权限或无位置时返回 null
	private Location lastKnownLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (lm == null) {
			return null;
		}
		Location best = null;
		for (String provider : lm.getAllProviders()) {
			try {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException e) {
				// 没有定位权限
			} catch (IllegalArgumentException e) {
				// 提供者不存在
			}
		}
		return best;
	}
}
