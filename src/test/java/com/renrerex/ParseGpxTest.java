/*
 * Feeds ParseGpx hand-built GPX text and checks which parking and violation elements survive. A
 * value that reads as zero drops its element, children must come in the expected order, violation
 * names are cut to their type, and a leading byte order mark is passed over.
 */
package com.renrerex;

import com.renrerex.parking.ParkingPoint;
import com.renrerex.violations.ViolationPoint;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ParseGpxTest {

	/**
	 * Builds one parking element with its children in a fixed order and fixed flags: camera,
	 * fenced, paid, wc and repair are true and the rest false, with distToTurn 900 and
	 * distFromRoadToPoint 100.
	 */
	private static String parking(String lat, String lon, String id, String name, String distToPoint, String spots) {
		return "<parking lat=\"" + lat + "\" lon=\"" + lon + "\"><id>" + id + "</id><name>" + name + "</name><address>A1</address>"
				+ "<camera>true</camera><electricity>false</electricity><fenced>true</fenced><food>false</food><lighting>false</lighting>"
				+ "<gas>false</gas><paid>true</paid><placetosleep>false</placetosleep><shower>false</shower><wash>false</wash>"
				+ "<wc>true</wc><wifi>false</wifi><works247>false</works247><medic>false</medic><repair>true</repair>"
				+ "<distToPoint>" + distToPoint + "</distToPoint><distToTurn>900</distToTurn>"
				+ "<distFromRoadToPoint>100</distFromRoadToPoint><parkingSpots>" + spots + "</parkingSpots></parking>";
	}

	/**
	 * Wraps the body in a gpx root after a one-point track, so the parkings and violations sit at
	 * the top level.
	 */
	private static String gpx(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><gpx><trk><trkseg><trkpt lat=\"54.1\" lon=\"25.1\"/></trkseg></trk>" + body + "</gpx>";
	}

	@Test
	public void readsParkingsInOrderAndDropsThoseWithAZeroValue() {
		// Only North survives: the second parking has latitude 0, the third an empty distToPoint
		// and the fourth a longitude of x, and each of those values reads as 0.
		List<ParkingPoint> list = new ParseGpx(gpx(parking("54.5", "25.5", "7", "North", "1000", "12")
				+ parking("0", "25.5", "8", "No latitude", "1000", "3")
				+ parking("54.5", "25.5", "9", "Not measured", "", "3")
				+ parking("54.6", "x", "10", "Bad longitude", "1000", "3"))).getParkingList();
		assertEquals(1, list.size());
		ParkingPoint p = list.get(0);
		assertEquals(7, p.getId());
		assertEquals("North", p.getName());
		assertEquals(54.5, p.getLatitude(), 0);
		assertTrue(p.isCamera() && p.isFenced() && p.isPaid() && p.isWc() && p.isRepair());
		assertTrue(!p.isElectricity() && !p.isFood() && !p.isWorks247());
		assertEquals(1000, p.getDistToPoint());
		assertEquals(900, p.getDistToTurn());
		assertEquals(100, p.getDistFromRoadToPoint());
		assertEquals(12, p.getParkingSpots());
	}

	@Test
	public void childrenOutOfOrderGiveZeroNotAThrow() {
		String swapped = parking("54.5", "25.5", "7", "North", "1000", "12").replace("<id>7</id><name>North</name>", "<name>North</name><id>7</id>");
		// No exception escapes the parser; the swapped element simply yields no parking.
		List<ParkingPoint> list = new ParseGpx(gpx(swapped)).getParkingList();
		// the id reads the name's text too, and the name then runs to the end of the document
		assertTrue(list.isEmpty());
	}

	@Test
	public void violationNamesAreCutToTheirType() {
		// The second violation is dropped for its empty name and the third for latitude 0. The
		// expected MAX_WIDTH is the text from index 11, just after the 11-character "Violation: ",
		// up to the "|" at index 20.
		ParseGpx parsed = new ParseGpx(gpx("<violation lat=\"54.2\" lon=\"25.2\"><name>Violation: MAX_WIDTH|2.5 m</name></violation>"
				+ "<violation lat=\"54.3\" lon=\"25.3\"><name></name></violation>"
				+ "<violation lat=\"0\" lon=\"25.3\"><name>Violation: MAX_HEIGHT|4 m</name></violation>"
				+ "<violation lat=\"54.4\" lon=\"25.4\"><name>MAX_WEIGHT|40 t</name></violation>"));
		List<ViolationPoint> list = parsed.getViolationsList();
		assertEquals(2, list.size());
		assertEquals("MAX_WIDTH", list.get(0).getName());
		assertEquals(25.2, list.get(0).getLongitude(), 0);
		// with the "|" before index 11 the name is kept whole
		assertEquals("MAX_WEIGHT|40 t", list.get(1).getName());
	}

	@Test
	public void aLeadingByteOrderMarkIsSkipped() {
		// U+FEFF comes before the XML declaration, and the parking after it must still be read.
		ParseGpx parsed = new ParseGpx("\uFEFF" + gpx(parking("54.5", "25.5", "7", "North", "1000", "12")));
		assertEquals("North", parsed.getParkingList().get(0).getName());
	}
}
