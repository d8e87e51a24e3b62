// Stand-in for the map app (net.norlalix): its GPX reader, for the track points only.
package net.norlalix.plus;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.norlalix.Location;
import net.norlalix.PlatformUtil;

import org.xmlpull.v1.XmlPullParser;

public class GPXUtilities {

	public static class GPXFile {
		private final List<Location> points = new ArrayList<>();

		public List<Location> getPoints() {
			return points;
		}
	}

	/**
	 * Reads trk/trkseg/trkpt lat and lon; other elements, such as the fleet's parking and
	 * violation elements, are passed over. A parse error ends the reading; the points read so far
	 * stay.
	 */
	public static GPXFile loadGPXFile(Context ctx, InputStream stream) {
		GPXFile gpx = new GPXFile();
		try {
			XmlPullParser parser = PlatformUtil.newXMLPullParser();
			parser.setInput(stream, "UTF-8");
			int tok;
			while ((tok = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (tok == XmlPullParser.START_TAG && "trkpt".equals(parser.getName())) {
					Location loc = new Location("gpx");
					loc.setLatitude(Double.parseDouble(parser.getAttributeValue(null, "lat")));
					loc.setLongitude(Double.parseDouble(parser.getAttributeValue(null, "lon")));
					gpx.points.add(loc);
				}
			}
		} catch (Exception e) {
			PlatformUtil.getLog(GPXUtilities.class).error(e);
		}
		return gpx;
	}
}
