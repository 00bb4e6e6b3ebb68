/* Stand-in for the Baidu search SDK's geocoder (its server can't be had): finds an address in a small table of
 * real Xi'an places and answers the listener on the main thread. */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

public class GeoCoder {
	private static final String CITY = "西安市";
	private static final Object[][] PLACES = {
		{"钟楼", 34.26104, 108.94262},
		{"鼓楼", 34.26234, 108.93957},
		{"大雁塔", 34.21874, 108.96421},
		{"小雁塔", 34.24083, 108.94254},
		{"陕西历史博物馆", 34.22485, 108.95478},
		{"西安火车站", 34.27963, 108.96125},
		{"大明宫", 34.29421, 108.96035},
		{"大唐芙蓉园", 34.21375, 108.97342},
	};

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** A place matches when the address names it, or is a part of its name. */
	public boolean geocode(GeoCodeOption option) {
		LatLng found = null;
		String address = option.address == null ? "" : option.address.trim();
		// Baidu's geocoder asks its server for any city; here any city other than exactly 西安市
		// always gives RESULT_NOT_FOUND.
		if (CITY.equals(option.city) && !address.isEmpty()) {
			for (Object[] place : PLACES) {
				String name = (String) place[0];
				if (address.contains(name) || name.contains(address)) {
					found = new LatLng((Double) place[1], (Double) place[2]);
					break;
				}
			}
		}
		final GeoCodeResult result = new GeoCodeResult(found);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** A destroyed geocoder lets go of its listener and answers no more. */
	public void destroy() {
		listener = null;
	}
}
