// Stand-in for the map app (net.norlalix): a latitude and longitude pair.
package net.norlalix.data;

public class LatLon {
	private final double latitude;
	private final double longitude;

	public LatLon(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
