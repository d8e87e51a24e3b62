/*
 * Extracts parking and violation points from a GPX document held as a string. The constructor
 * makes two separate passes, each with its own pull parser over a new stream of the same text: the
 * first fills the parking list, the second the violation list. In each matching element, latitude
 * and longitude are the first two attributes by position. Child values are read in a fixed order
 * by readText, which moves the shared parser forward to each named end tag. Points with a zero
 * coordinate are dropped.
 */
package com.renrerex;

import com.renrerex.parking.ParkingPoint;
import com.renrerex.utils.Utils;
import com.renrerex.violations.ViolationPoint;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import net.norlalix.PlatformUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ParseGpx {
	/**
	 * The getters return these lists themselves, so callers see and can change the same instances.
	 */
	private List<ParkingPoint> parkingList = new ArrayList<>();
	private List<ViolationPoint> violationsList = new ArrayList<>();
	private String gpxFile;

	public ParseGpx(String gpxFileStr) {
		this.gpxFile = gpxFileStr;
		loadParkingList();
		loadViolationsList();
	}

	private void loadParkingList() {
		try {
			InputStream file = new ByteArrayInputStream(gpxFile.getBytes());
			parkingList.clear();
			XmlPullParser parser = PlatformUtil.newXMLPullParser();
			// getUTF8Reader skips a leading byte-order mark before parsing starts.
			parser.setInput(getUTF8Reader(file));
			int tok;

			while ((tok = parser.next()) != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				// Matches only the start tag of a parking element: text events have no name, and
				// the closing tag is excluded explicitly.
				if ("parking".equals(tag)&& tok != XmlPullParser.END_TAG) {
					ParkingPoint point = new ParkingPoint();
					// Attributes are taken by index, so the element must list latitude first and
					// longitude second.
					point.setLatitude(Utils.toDouble(parser.getAttributeValue(0)));
					point.setLongitude(Utils.toDouble(parser.getAttributeValue(1)));
					// Each readText call consumes events up to that child's end tag, so the
					// children must appear in exactly this order; an absent child makes the call
					// run on to a later tag of that name or to the end of the document.
					point.setId(Utils.toLong(readText(parser, "id")));
					point.setName(readText(parser, "name"));
					point.setAddress(readText(parser, "address"));
					point.setCamera(Utils.toBoolean(readText(parser, "camera")));
					point.setElectricity(Utils.toBoolean(readText(parser, "electricity")));
					point.setFenced(Utils.toBoolean(readText(parser, "fenced")));
					point.setFood(Utils.toBoolean(readText(parser, "food")));
					point.setLighting(Utils.toBoolean(readText(parser, "lighting")));
					point.setGas(Utils.toBoolean(readText(parser, "gas")));
					point.setPaid(Utils.toBoolean(readText(parser, "paid")));
					point.setPlacetosleep(Utils.toBoolean(readText(parser, "placetosleep")));
					point.setShower(Utils.toBoolean(readText(parser, "shower")));
					point.setWash(Utils.toBoolean(readText(parser, "wash")));
					point.setWc(Utils.toBoolean(readText(parser, "wc")));
					point.setWifi(Utils.toBoolean(readText(parser, "wifi")));
					point.setWorks247(Utils.toBoolean(readText(parser, "works247")));
					point.setMedic(Utils.toBoolean(readText(parser, "medic")));
					point.setRepair(Utils.toBoolean(readText(parser, "repair")));
					point.setDistToPoint(Utils.toInteger(readText(parser, "distToPoint")));
					point.setDistToTurn(Utils.toInteger(readText(parser, "distToTurn")));
					point.setDistFromRoadToPoint(Utils.toInteger(readText(parser, "distFromRoadToPoint")));
					point.setParkingSpots(Utils.toInteger(readText(parser, "parkingSpots")));
					// A parking point is kept only if latitude, longitude and distToPoint are all
					// non-zero, so a point with distance 0 is skipped.
					if (point.getLatitude() != 0 && point.getLongitude() != 0 && point.getDistToPoint() != 0) {
						parkingList.add(point);
					}
				}
			}
			file.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same scan as loadParkingList but for violation elements, reading only the name child.
	 */
	private void loadViolationsList() {
		try {
			InputStream file = new ByteArrayInputStream(gpxFile.getBytes());
			violationsList.clear();
			XmlPullParser parser = PlatformUtil.newXMLPullParser();
			parser.setInput(getUTF8Reader(file));
			int tok;

			while ((tok = parser.next()) != XmlPullParser.END_DOCUMENT) {
				String tag = parser.getName();
				if ("violation".equals(tag)&& tok != XmlPullParser.END_TAG) {
					ViolationPoint point = new ViolationPoint();
					point.setLatitude(Utils.toDouble(parser.getAttributeValue(0)));
					point.setLongitude(Utils.toDouble(parser.getAttributeValue(1)));
					String name = readText(parser, "name");
					// A point without a name is skipped before its coordinates are checked.
					if (name == null || name.isEmpty()) {
						continue;
					}

					// Keeps the text from index 11 up to the first "|". For example,
					// "ABCDEFGHIJKxyz|1" gives "xyz". A name with no "|" at index 11 or later is
					// kept whole, and the layer draws it with its default icon.
					int end = name.indexOf("|");
					if (end >= 11) {
						name = name.substring(11, end);
					}
					point.setName(name);
					// Unlike parking points, no distance is required, only non-zero coordinates.
					if (point.getLatitude() != 0 && point.getLongitude() != 0) {
						violationsList.add(point);
					}
				}
			}
			file.close();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Concatenates every text event, including whitespace and the text of nested elements, until
	 * the end tag named tagName and leaves the parser just past it. If that tag never comes, it
	 * returns the text gathered up to the end of the document; with no text, or on a parse error,
	 * it returns an empty string.
	 */
	private String readText(XmlPullParser parser, String tagName) {
		try {
			String result = "";
			int tok;
			while ((tok = parser.next()) != XmlPullParser.END_DOCUMENT) {
				if (tok == XmlPullParser.END_TAG && parser.getName().equals(tagName)) {
					break;
				}
				if (tok == XmlPullParser.TEXT) {
					if (result == "") {
						result = parser.getText();
					} else {
						result += parser.getText();
					}
				}
			}
			return result;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}


	/**
	 * Marks the stream, then reads three bytes. If they are the UTF-8 byte-order mark EF BB BF,
	 * they stay consumed; otherwise reset rewinds to the start so no content is lost. A text
	 * shorter than three bytes never matches and is rewound.
	 */
	private Reader getUTF8Reader(InputStream f) throws IOException {
		BufferedInputStream bis = new BufferedInputStream(f);
		assert bis.markSupported();
		bis.mark(3);
		boolean reset = true;
		byte[] t = new byte[3];
		bis.read(t);
		// utf 8 
		if (t[0] == (byte) 0xef && t[1] == (byte) 0xbb && t[2] == (byte) 0xbf) {
			reset = false;
		}

		if (reset) {
			bis.reset();
		}
		return new InputStreamReader(bis, "UTF-8");
	}

	public List<ParkingPoint> getParkingList() {
		return parkingList;
	}
	public List<ViolationPoint> getViolationsList() {
		return violationsList;
	}
}
