/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): an icon standing on a point of the map. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private BitmapDescriptor icon;
	private Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon) {
		super(position, false);
		this.icon = icon;
	}

	/**
	 * The position is fixed at creation here; Baidu's Marker can also be moved with setPosition.
	 */
	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		if (map != null) {
			map.changed();
		}
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		this.extraInfo = extraInfo;
	}

	@Override
	View newView(Context context, double pixelsPerDegree) {
		return icon.newView(context);
	}
}
