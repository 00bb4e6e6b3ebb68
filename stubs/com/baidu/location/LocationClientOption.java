/* Stand-in for the Baidu location SDK (a device, not rebuilt): how fixes are asked for. */
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	/** Milliseconds between fixes. */
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	/** Fixes keep Android's coordinates, which the map stand-in shows as they are. */
	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}
}
