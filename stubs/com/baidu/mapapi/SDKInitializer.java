/* Stand-in for the Baidu map SDK (a renderer, not rebuilt): SDK start-up. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** The stand-in needs no native engine nor key: nothing to start. */
	public static void initialize(Context context) {
	}
}
