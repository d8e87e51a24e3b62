/*
 * Runs the fleet flows end to end against the fleet server: starting navigation, choosing a
 * parking, recalculating off route with and without a network, push messages, a rejected token,
 * error logging and the parking list. Each test launches or navigates through FleetTestBase, waits
 * for the routing helper or the server to change, and then checks positions against DEPOT, KAUNAS
 * and the server's route data.
 */
package com.renrerex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.renrerex.parking.ParkingPoint;
import com.renrerex.parking.PointInfoDialog;
import com.renrerex.rest.Rest;
import com.renrerex.violations.ViolationPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.norlalix.Location;
import net.norlalix.R;
import net.norlalix.plus.routing.RoutingHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends FleetTestBase {

	/**
	 * Compares latitude and longitude within 1e-6 degrees, about ten centimetres.
	 */
	private static void assertAt(double[] expected, Location actual) {
		assertEquals(expected[0], actual.getLatitude(), 1e-6);
		assertEquals(expected[1], actual.getLongitude(), 1e-6);
	}

	/**
	 * Reads the routing helper's current route on each call, so after a recalculation it returns
	 * the new track.
	 */
	private List<Location> track() {
		return app.getRoutingHelper().getRoute().getPoints();
	}

	@Test
	public void navigateToRoutePointWaitsForAFixAndStartsTheServersRoute() throws Exception {
		NavigateRenrerex fleet = launch(LAUNCH);
		fleet.navigateToRoutePoint();
		// Without a fix nothing is computed: after 1.5 s of idling, the route still has zero
		// length.
		idle(1500);
		assertEquals(0, app.getRoutingHelper().getRoute().getWholeDistance());
		fix(DEPOT);
		await(() -> fleet.getPoints() != null);

		RoutingHelper routing = app.getRoutingHelper();
		assertTrue(routing.isFollowingMode());
		assertTrue(app.getSettings().FOLLOW_THE_ROUTE.get());
		assertAt(DEPOT, track().get(0));
		assertAt(KAUNAS, app.getTargetPointsHelper().getPointToNavigate());
		// The straight line from DEPOT to KAUNAS alone is about 91 km.
		assertTrue(routing.getRoute().getWholeDistance() > 90000);
		List<String> parkings = new ArrayList<>();
		for (ParkingPoint p : fleet.getPoints()) {
			parkings.add(p.getName());
		}
		assertEquals(List.of("Parking Grigiskes", "Parking Vievis", "Parking Elektrenai", "Parking Ziezmariai",
				"Parking Rumsiskes", "Parking Karmelava"), parkings);
		List<String> violations = new ArrayList<>();
		for (ViolationPoint v : fleet.getViolationsPoints()) {
			violations.add(v.getName());
		}
		assertEquals(List.of("MAX_WEIGHT", "MAX_HEIGHT", "TRUCK_BLOCK"), violations);
	}

	@Test
	public void goInThePointDialogNavigatesToThatParking() throws Exception {
		NavigateRenrerex fleet = navigate();
		// The third parking in the list; the go button must close the dialog and make this parking
		// the navigation target.
		ParkingPoint parking = fleet.getPoints().get(2);
		PointInfoDialog dialog = new PointInfoDialog(map, parking);
		dialog.show();
		dialog.findViewById(R.id.map_go_route_button).performClick();

		assertTrue(!dialog.isShowing());
		// The first wait ends when the target moves to the parking's latitude, and the second when
		// the new route's parkings have loaded; the track still starts at the depot.
		await(() -> app.getTargetPointsHelper().getPointToNavigate() != null
				&& app.getTargetPointsHelper().getPointToNavigate().getLatitude() == parking.getLatitude());
		await(() -> fleet.getPoints() != null);
		assertAt(new double[]{parking.getLatitude(), parking.getLongitude()}, app.getTargetPointsHelper().getPointToNavigate());
		assertAt(DEPOT, track().get(0));
	}

	@Test
	public void offRouteRecalculationShowsTheBannerOfflineAndAsksAgainOnline() throws Exception {
		NavigateRenrerex fleet = navigate();
		View banner = map.findViewById(R.id.map_no_internet);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// A null active network reads as offline: the banner shows and the old route object stays
		// in place.
		shadowOf(cm).setActiveNetworkInfo(null);
		Object route = app.getRoutingHelper().getRoute();
		fleet.recalculateOffRoute(null);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertSame(route, app.getRoutingHelper().getRoute());

		// Restoring the saved NetworkInfo brings the network back; the new route starts at the
		// off-route fix but still ends at Kaunas.
		shadowOf(cm).setActiveNetworkInfo(online);
		double[] offRoute = {54.60, 24.90};
		fix(offRoute);
		fleet.recalculateOffRoute(null);
		assertEquals(View.GONE, banner.getVisibility());
		await(() -> app.getRoutingHelper().getRoute() != route && fleet.getPoints() != null);
		assertAt(offRoute, track().get(0));
		assertAt(KAUNAS, app.getTargetPointsHelper().getPointToNavigate());
	}

	@Test
	public void refreshRouteFilePushNavigatesToTheActiveRoutesCurrentPoint() throws Exception {
		NavigateRenrerex fleet = navigate();
		Object route = app.getRoutingHelper().getRoute();
		RenrerexMessagingService push = Robolectric.setupService(RenrerexMessagingService.class);
		// After a REFRESH_ROUTE push and 300 ms of idling, the same route object is still in use.
		push.onMessageReceived(new RemoteMessage(Map.of("action", "REFRESH_ROUTE")));
		idle(300);
		assertSame(route, app.getRoutingHelper().getRoute());

		push.onMessageReceived(new RemoteMessage(Map.of("action", "REFRESH_ROUTE_FILE")));
		await(() -> app.getRoutingHelper().getRoute() != route && fleet.getPoints() != null);
		// point 5002, the first of route 501 neither visited nor START
		assertAt(new double[]{54.718895, 25.073285}, app.getTargetPointsHelper().getPointToNavigate());
		// Only the target changes; the track still begins at the depot fix.
		assertAt(DEPOT, track().get(0));
	}

	@Test
	public void pingAnsweredWith401LogsInByImeiAndClosesTheFleetMap() throws Exception {
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// The telephony IMEI is set to the one the server holds for vehicle 101, and the launch
		// uses a token the server does not accept.
		shadowOf(tm).setImei(server.getVehicle(101).get("imei").getAsString());
		launch("stolen-token&vehicle_id=101&param_route_id=501&param_route_point_id=5006");
		// The app then drops its NavigateRenrerex and finishes the map screen, and the server's
		// token for vehicle 101 changes.
		await(() -> app.getRenreRex() == null);
		assertTrue(map.isFinishing());
		await(() -> !server.getVehicle(101).get("token").getAsString().equals("token-truck-101"));
	}

	@Test
	public void sendErrorReachesTheServerWithItsDate() throws Exception {
		launch(LAUNCH);
		Date time = new Date(1765000000123L);
		// execute() runs the call on this thread and returns the HTTP response, so its code can be
		// checked directly; the 123 ms in the time must come back unchanged in timeMillis.
		assertEquals(200, new Rest(intent, map).sendError("356938035643809", "GPS", time, "no fix", "3.1").execute().code());
		JsonObject log = server.getLogs().get(0);
		assertEquals(time.getTime(), log.get("timeMillis").getAsLong());
		assertEquals("no fix", log.get("message").getAsString());
	}

	@Test
	public void getParkingsListsTheParkingsNearTheRoute() throws Exception {
		launch(LAUNCH);
		List<ParkingPoint> parkings = Rest.getRestClient().getParkings(501).execute().body();
		assertEquals(6, parkings.size());
		assertEquals("Parking Grigiskes", parkings.get(0).getName());
		assertTrue(parkings.get(0).isPaid());
		assertEquals(24, parkings.get(0).getParkingSpots());
	}

	@Test(expected = NumberFormatException.class)
	public void restNeedsANumericRoutePointId() throws Exception {
		// "last" as the route point id makes launch throw the NumberFormatException that the test
		// expects.
		launch("token-truck-101&vehicle_id=101&param_route_id=501&param_route_point_id=last");
	}
}
