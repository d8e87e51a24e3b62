// Stand-in for the map app (net.norlalix): its location provider. A GPS fix is fed with setLocation.
package net.norlalix.plus;

import net.norlalix.Location;

public class OsmAndLocationProvider {
	private final OsmandApplication app;
	private Location lastKnownLocation;

	OsmAndLocationProvider(OsmandApplication app) {
		this.app = app;
	}

	public Location getLastKnownLocation() {
		return lastKnownLocation;
	}

	/**
	 * A new fix, as the app hands it on: the last known location, the route's current location,
	 * then each plug-in.
	 */
	public void setLocation(Location location) {
		lastKnownLocation = location;
		app.getRoutingHelper().setCurrentLocation(location, false);
		for (OsmandPlugin plugin : OsmandPlugin.getAvailablePlugins()) {
			plugin.updateLocation(location);
		}
	}
}
