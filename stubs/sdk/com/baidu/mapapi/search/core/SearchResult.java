/*
 * Stand-in for the Baidu map search SDK (a route server that can't be had here): what every search
 * answer carries, its error code.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR,
		/** The start, end or a waypoint matched more than one place. */
		AMBIGUOUS_ROURE_ADDR
	}

	public ERRORNO error;
}
