/* Stand-in for the Baidu location SDK (a device, not rebuilt): hands on to Android's LocationManager. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager locationManager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location fix) {
			for (BDLocationListener listener : listeners) {
				listener.onReceiveLocation(new BDLocation(fix));
			}
		}
	};

	public LocationClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		String provider = option.openGps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		// Unlike the Baidu client, which locates only once when the span is under 1000 ms, this
		// always asks Android for repeated updates.
		locationManager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
	}

	public void stop() {
		locationManager.removeUpdates(updates);
	}
}
