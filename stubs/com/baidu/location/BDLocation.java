/* Stand-in for the Baidu location SDK (a device, not rebuilt): a fix from Android's LocationManager. */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location fix;

	BDLocation(Location fix) {
		this.fix = fix;
	}

	public double getLatitude() {
		return fix.getLatitude();
	}

	public double getLongitude() {
		return fix.getLongitude();
	}

	/** The accuracy in metres. */
	public float getRadius() {
		return fix.getAccuracy();
	}
}
