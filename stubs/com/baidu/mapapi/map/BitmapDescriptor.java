/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): an image drawn on the map, a drawable or a view. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class BitmapDescriptor {
	final int resourceId;
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}

	View newView(Context context) {
		if (view != null) {
			return view;
		}
		ImageView image = new ImageView(context);
		image.setImageResource(resourceId);
		return image;
	}

	/** The stand-in holds no bitmap memory of its own to free. */
	public void recycle() {
	}
}
