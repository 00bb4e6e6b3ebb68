/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): how the my-location point is drawn. */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode { NORMAL }

	final BitmapDescriptor icon;

	/**
	 * The mode and enableDirection arguments are ignored here, unlike in Baidu's SDK.
	 */
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor icon) {
		this.icon = icon;
	}
}
