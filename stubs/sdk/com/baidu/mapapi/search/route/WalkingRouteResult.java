/*
 * Stand-in for the Baidu map search SDK (a route server that can't be had here): the answer to a
 * walking search, which no caller makes.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
