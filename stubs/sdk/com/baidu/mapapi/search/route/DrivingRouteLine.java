/*
 * Stand-in for the Baidu map search SDK (a route server that can't be had here): a found driving
 * route. Without road data it is one straight step from the start to the terminal.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DrivingRouteLine {

	private final RouteNode starting;
	private final RouteNode terminal;
	private final List<DrivingStep> steps;

	DrivingRouteLine(LatLng from, LatLng to) {
		starting = new RouteNode(from);
		terminal = new RouteNode(to);
		steps = Collections.singletonList(new DrivingStep(Arrays.asList(from, to)));
	}

	public RouteNode getStarting() {
		return starting;
	}

	public RouteNode getTerminal() {
		return terminal;
	}

	public List<DrivingStep> getAllStep() {
		return steps;
	}

	/** A stretch of the route, as the points a line through it passes. */
	public static class DrivingStep {
		private final List<LatLng> wayPoints;

		DrivingStep(List<LatLng> wayPoints) {
			this.wayPoints = wayPoints;
		}

		public List<LatLng> getWayPoints() {
			return wayPoints;
		}
	}
}
