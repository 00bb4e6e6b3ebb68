/* Stand-in for the Baidu search SDK (its server can't be had): the address at a point; the stand-in makes none. */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * Empty here; Baidu's class carries the address it found, read with getAddress.
 */
public class ReverseGeoCodeResult extends SearchResult {
}
