/*
 * Checks, with Gson alone and no Android, how Route picks its current point and how
 * PTVStationDeserializer turns PTV way-point type names into codes.
 */
package com.renrerex;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renrerex.model.PTVRoute;
import com.renrerex.model.PTVStation;
import com.renrerex.model.Route;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class ModelTest {

	private static Route route(String... points) {
		return new Gson().fromJson("{\"id\": 1, \"routePoints\": [" + String.join(",", points) + "]}", Route.class);
	}

	/**
	 * flags is raw JSON text placed after the type and must start with a comma, e.g. ', "ignore":
	 * true'.
	 */
	private static String point(int id, String type, String flags) {
		return "{\"id\": " + id + ", \"type\": \"" + type + "\"" + flags + "}";
	}

	@Test
	public void currentRoutePointSkipsVisitedIgnoredStartAndViaPoints() {
		// Walking the points: 1 is START, 2 is visited, 3 is ignored and 4 is PLANINIS, so 5,
		// entered but not visited, is the current point even though 6 is untouched. Five of the
		// six count as relevant.
		Route route = route(point(1, "START", ""), point(2, "PAKROVIMAS", ", \"entered\": true, \"visited\": true"),
				point(3, "DEGALINE", ", \"ignore\": true"), point(4, "PLANINIS", ""),
				point(5, "ISKROVIMAS", ", \"entered\": true"), point(6, "ISKROVIMAS", ""));
		assertEquals(5, route.getCurrentRoutePoint().getId());
		assertEquals(5, route.getRelevantRoutePoints().size());
		// When every point is START, PLANINIS or visited, there is no current point and null comes
		// back.
		assertNull(route(point(1, "START", ""), point(2, "PLANINIS", ""),
				point(3, "ISKROVIMAS", ", \"entered\": true, \"visited\": true")).getCurrentRoutePoint());
	}

	@Test
	public void ptvStationWayPointTypesBecomeCodes() {
		Gson gson = new GsonBuilder().registerTypeAdapter(PTVStation.class, new PTVStationDeserializer()).create();
		PTVRoute route = gson.fromJson("{\"polygon\": {\"lineString\": {\"points\": [{\"x\": 25.1, \"y\": 54.1}, {\"x\": 25.2, \"y\": 54.2}]}},"
				+ " \"stations\": [{\"wayPointType\": \"START\", \"accDist\": 0, \"locationCoord\": {\"plainPoint\": {\"x\": 25.1, \"y\": 54.1}}},"
				+ " {\"wayPointType\": \"VIA\", \"accDist\": 700}, {\"wayPointType\": \"END\", \"accDist\": 1500}, {\"wayPointType\": \"BREAK\"}],"
				+ " \"cutIdx\": 1}", PTVRoute.class);
		// START and BREAK both become "0", VIA becomes "1" and END becomes "2"; x holds the
		// longitude and y the latitude.
		assertEquals("0", route.getStations().get(0).getWayPointType());
		assertEquals("1", route.getStations().get(1).getWayPointType());
		assertEquals("2", route.getStations().get(2).getWayPointType());
		assertEquals("0", route.getStations().get(3).getWayPointType());
		assertEquals(1500, route.getStations().get(2).getAccDist());
		assertEquals(54.1, route.getStations().get(0).getLocationCoord().getPlainPoint().getY(), 0);
		assertEquals(25.2, route.getPolygon().getLineString().getPointsArray()[1].getX(), 0);
	}
}
