// Stand-in for the map app (net.norlalix): a GPS location as the plug-ins use it.
package net.norlalix;

public class Location {
	private static final double EARTH_RADIUS = 6371000;

	private final String provider;
	private double latitude;
	private double longitude;

	public Location(String provider) {
		this.provider = provider;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Great-circle distance in metres.
	 */
	public float distanceTo(Location dest) {
		double dLat = Math.toRadians(dest.latitude - latitude);
		double dLon = Math.toRadians(dest.longitude - longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
				* Math.cos(Math.toRadians(dest.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(a)));
	}
}
