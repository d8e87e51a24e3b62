// Stand-in for the map app (net.norlalix): the route being followed, as a line through GPS points.
package net.norlalix.plus.routing;

import java.util.ArrayList;
import java.util.List;

import net.norlalix.Location;
import net.norlalix.data.LatLon;
import net.norlalix.plus.ApplicationMode;

public class RoutingHelper {
	private RouteCalculationResult route = new RouteCalculationResult(new ArrayList<>());
	private ApplicationMode appMode = ApplicationMode.TRUCK;
	private Location currentLocation;
	private boolean followingMode;
	private boolean routePlanningMode;

	public void clearCurrentRoute(LatLon newFinalLocation, List<Location> newIntermediatePoints) {
		route = new RouteCalculationResult(new ArrayList<>());
		followingMode = false;
	}

	public void setRoute(List<Location> points) {
		route = new RouteCalculationResult(points);
	}

	public RouteCalculationResult getRoute() {
		return route;
	}

	public ApplicationMode getAppMode() {
		return appMode;
	}

	public boolean isFollowingMode() {
		return followingMode;
	}

	public void setFollowingMode(boolean followingMode) {
		this.followingMode = followingMode;
	}

	public boolean isRoutePlanningMode() {
		return routePlanningMode;
	}

	public void setRoutePlanningMode(boolean routePlanningMode) {
		this.routePlanningMode = routePlanningMode;
	}

	/**
	 * The app tells its route listeners here; the stand-in has none.
	 */
	public void notifyIfRouteIsCalculated() {
	}

	public void setCurrentLocation(Location currentLocation, boolean returnUpdatedLocation) {
		this.currentLocation = currentLocation;
	}

	/**
	 * Metres from the route point nearest to the current location to the route's end; the whole
	 * route while no location is known.
	 */
	public int getLeftDistance() {
		List<Location> points = route.getPoints();
		if (currentLocation == null || points.isEmpty()) {
			return route.getWholeDistance();
		}
		int nearest = 0;
		for (int i = 1; i < points.size(); i++) {
			if (currentLocation.distanceTo(points.get(i)) < currentLocation.distanceTo(points.get(nearest))) {
				nearest = i;
			}
		}
		return route.getWholeDistance() - route.getDistanceToPoint(nearest);
	}

	public static class RouteCalculationResult {
		private final List<Location> points;
		private final int[] distanceToPoint;

		RouteCalculationResult(List<Location> points) {
			this.points = points;
			distanceToPoint = new int[points.size()];
			float sum = 0;
			for (int i = 1; i < points.size(); i++) {
				sum += points.get(i - 1).distanceTo(points.get(i));
				distanceToPoint[i] = Math.round(sum);
			}
		}

		public List<Location> getPoints() {
			return points;
		}

		int getDistanceToPoint(int index) {
			return distanceToPoint[index];
		}

		public int getWholeDistance() {
			return distanceToPoint.length == 0 ? 0 : distanceToPoint[distanceToPoint.length - 1];
		}
	}
}
