/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): the view that shows a BaiduMap. It draws no tiles:
 * its overlays, my-location point and info window are child views placed by the map's projection. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap(this);
	private final Handler mainThread = new Handler(Looper.getMainLooper());
	private boolean redrawPosted;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** A paused map takes no taps. */
	public void onPause() {
		setEnabled(false);
	}

	public void onResume() {
		setEnabled(true);
	}

	public void onDestroy() {
		map.clear();
	}

	/** The views are placed again once the main thread is free. */
	void redraw() {
		if (!redrawPosted) {
			redrawPosted = true;
			mainThread.post(new Runnable() {
				@Override
				public void run() {
					redrawPosted = false;
					placeViews();
				}
			});
		}
	}

	private void placeViews() {
		removeAllViews();
		Projection projection = map.getProjection();
		for (Overlay overlay : map.overlays) {
			place(overlay.newView(getContext(), map.pixelsPerDegree()), projection.toScreenLocation(overlay.position), overlay.centred);
		}
		MyLocationData location = map.getLocationData();
		if (map.myLocationEnabled && location != null && map.myLocationConfiguration != null) {
			place(map.myLocationConfiguration.icon.newView(getContext()),
					projection.toScreenLocation(new LatLng(location.latitude, location.longitude)), true);
		}
		final InfoWindow infoWindow = map.infoWindow;
		if (infoWindow != null) {
			View window = infoWindow.bitmap.newView(getContext());
			window.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					infoWindow.listener.onInfoWindowClick();
				}
			});
			Point at = projection.toScreenLocation(infoWindow.position);
			at.y -= infoWindow.yOffset;
			place(window, at, false);
		}
	}

	private void place(View view, Point at, boolean centred) {
		view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
		LayoutParams params = new LayoutParams(view.getMeasuredWidth(), view.getMeasuredHeight());
		params.leftMargin = at.x - view.getMeasuredWidth() / 2;
		params.topMargin = at.y - (centred ? view.getMeasuredHeight() / 2 : view.getMeasuredHeight());
		addView(view, params);
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		redraw();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		// Only the lift of a finger is read, as a tap at that point; unlike Baidu's MapView, this
		// one never pans or zooms on drags and pinches.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.tap(new Point((int) event.getX(), (int) event.getY()));
		}
		return true;
	}
}
