// Stand-in for the map app (net.norlalix): its distance text.
package net.norlalix.plus;

import java.util.Locale;

public class OsmAndFormatter {

	public static String getFormattedDistance(float meters, OsmandApplication ctx) {
		if (Math.abs(meters) < 1000) {
			return Math.round(meters) + " m";
		}
		return String.format(Locale.US, "%.1f km", meters / 1000);
	}
}
