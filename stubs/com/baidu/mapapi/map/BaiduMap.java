/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): the map's status, overlays, my-location point,
 * listeners and info window. Like any view, it is touched on the main thread only. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	/** How near a tap must be to a marker's point to hit it. */
	private static final int TOUCH_RADIUS = 24;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	final List<Overlay> overlays = new ArrayList<Overlay>();
	private LatLng center = new LatLng(39.915, 116.404);
	private float zoom = 12;
	InfoWindow infoWindow;
	boolean myLocationEnabled;
	MyLocationConfiguration myLocationConfiguration;
	private MyLocationData locationData;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			center = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		changed();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// Unlike the Baidu map, which moves to the new status through an animation, this applies
		// it at once, as setMapStatus does.
		setMapStatus(update);
	}

	public Projection getProjection() {
		return new Projection(center, pixelsPerDegree(), view.getWidth(), view.getHeight());
	}

	/** 256 pixels span the world at zoom 0, twice as many at each level up. */
	double pixelsPerDegree() {
		return 256 * Math.pow(2, zoom) / 360;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlay.map = this;
		overlays.add(overlay);
		changed();
		return overlay;
	}

	/** Removes every overlay and the info window. */
	public void clear() {
		overlays.clear();
		infoWindow = null;
		changed();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		this.infoWindow = infoWindow;
		changed();
	}

	public void hideInfoWindow() {
		infoWindow = null;
		changed();
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		changed();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
		changed();
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		changed();
	}

	public MyLocationData getLocationData() {
		return locationData;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	void changed() {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("Only the main thread may touch the map.");
		}
		view.redraw();
	}

	/** A tap at a MapView pixel: the topmost marker near it, else the map itself. */
	void tap(Point point) {
		Projection projection = getProjection();
		List<Overlay> topFirst = new ArrayList<Overlay>(overlays);
		Collections.reverse(topFirst);
		for (Overlay overlay : topFirst) {
			Point at = projection.toScreenLocation(overlay.position);
			if (overlay instanceof Marker && markerClickListener != null
					&& Math.hypot(at.x - point.x, at.y - point.y) <= TOUCH_RADIUS
					&& markerClickListener.onMarkerClick((Marker) overlay)) {
				return;
			}
		}
		// Every tap that misses a marker lands here: onMapPoiClick is never called, whereas the
		// Baidu map calls it for taps on its own labelled places.
		if (mapClickListener != null) {
			mapClickListener.onMapClick(projection.fromScreenLocation(point));
		}
	}
}
