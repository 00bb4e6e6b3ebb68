/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): something drawn on the map at a point. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public abstract class Overlay {
	final LatLng position;
	/** Centred on its point, or standing on it. */
	final boolean centred;
	BaiduMap map;

	Overlay(LatLng position, boolean centred) {
		this.position = position;
		this.centred = centred;
	}

	abstract View newView(Context context, double pixelsPerDegree);
}
