/* Stand-in for the Baidu search SDK (its server can't be had): what a search answers. */
package com.baidu.mapapi.search.core;

public class SearchResult {

	/**
	 * Baidu's enum has more codes, such as NETWORK_ERROR, which this stub never gives.
	 */
	public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND }

	public ERRORNO error;
}
