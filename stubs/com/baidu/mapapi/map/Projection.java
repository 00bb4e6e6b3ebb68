/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): map points to MapView pixels and back, around the centre. */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final LatLng center;
	private final double pixelsPerDegree;
	private final int width;
	private final int height;

	Projection(LatLng center, double pixelsPerDegree, int width, int height) {
		this.center = center;
		this.pixelsPerDegree = pixelsPerDegree;
		this.width = width;
		this.height = height;
	}

	/**
	 * Degrees scale linearly to pixels here; the SDK's Mercator map stretches latitude away from
	 * the equator.
	 */
	public Point toScreenLocation(LatLng point) {
		return new Point((int) Math.round(width / 2.0 + (point.longitude - center.longitude) * pixelsPerDegree),
				(int) Math.round(height / 2.0 - (point.latitude - center.latitude) * pixelsPerDegree));
	}

	public LatLng fromScreenLocation(Point point) {
		return new LatLng(center.latitude - (point.y - height / 2.0) / pixelsPerDegree,
				center.longitude + (point.x - width / 2.0) / pixelsPerDegree);
	}
}
