/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): a filled circle around a point of the map. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class CircleOptions extends OverlayOptions {
	private static final double METERS_PER_DEGREE = 111320;
	private int fillColor;
	private LatLng center;
	private int radius;

	public CircleOptions fillColor(int fillColor) {
		this.fillColor = fillColor;
		return this;
	}

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	/** The radius in metres. */
	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Overlay(center, true) {
			@Override
			View newView(Context context, double pixelsPerDegree) {
				GradientDrawable disc = new GradientDrawable();
				disc.setShape(GradientDrawable.OVAL);
				disc.setColor(fillColor);
				View view = new View(context);
				view.setBackground(disc);
				int diameter = (int) Math.round(2 * radius / METERS_PER_DEGREE * pixelsPerDegree);
				view.setMinimumWidth(diameter);
				view.setMinimumHeight(diameter);
				return view;
			}
		};
	}
}
