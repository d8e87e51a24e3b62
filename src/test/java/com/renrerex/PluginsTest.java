/*
 * Robolectric tests for the fleet's parking, violation and route preview plug-ins, run against the
 * map app's helpers. Each test starts navigation or a launch, then feeds GPS fixes, draws the
 * layers at given zooms, clicks side widgets or taps the map. It then checks the widget texts, the
 * map's centre and zoom, the dialogs and toasts shown, and the alarm flags. The expected distance
 * texts are built with the same formatter the widgets use, so they match whatever rounding it
 * applies.
 */
package com.renrerex;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.PointF;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renrerex.model.Route;
import com.renrerex.parking.ParkingPoint;
import com.renrerex.parking.RenreRexParkingPlugin;
import com.renrerex.parking.SettingsRenrerexParking;
import com.renrerex.routePreview.RoutePreviewPlugin;
import com.renrerex.routePreview.RoutePreviewPluginSettings;
import com.renrerex.violations.ViolationPoint;

import java.util.Collections;
import java.util.List;

import net.norlalix.Location;
import net.norlalix.R;
import net.norlalix.data.RotatedTileBox;
import net.norlalix.plus.OsmAndFormatter;
import net.norlalix.plus.OsmandPlugin;
import net.norlalix.plus.views.OsmandMapTileView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class PluginsTest extends FleetTestBase {

	/**
	 * Reads the text of the TextView with this id inside a dialog. Used on the latest shown dialog
	 * to check which point it opened for.
	 */
	private static String textOf(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * With the formatter shown, 850 gives "850 m" and 1234 gives "1.2 km". Each expected text
	 * therefore carries the same rounding as the widget's text.
	 */
	private String distance(int meters) {
		return OsmAndFormatter.getFormattedDistance(meters, app);
	}

	@Test
	public void parkingWidgetsShowTheNearestParkingsAheadAndShrinkAlongTheRoute() throws Exception {
		// a fix before the map screen has registered the layers
		fix(DEPOT);
		NavigateRenrerex fleet = navigate();
		List<ParkingPoint> points = fleet.getPoints();
		// six parkings ahead, at most five shown, nearest first
		List<String> texts = widgetTexts();
		assertEquals(5, texts.size());
		// Only the start of the text is checked: the formatted distance, the truck count and the
		// euro sign. Whatever follows is left free.
		assertTrue(texts.get(0).startsWith(distance(points.get(0).getDistToPoint()) + " 🚚(24)  €"));
		assertTrue(texts.get(4).startsWith(distance(points.get(4).getDistToPoint())));

		// a third of the way: the first two turn-offs are behind, the rest are nearer
		List<Location> track = app.getRoutingHelper().getRoute().getPoints();
		// The fix lands on the route's own track point at a third of its length; with 300 points
		// that is point 100.
		fix(track.get(track.size() / 3).getLatitude(), track.get(track.size() / 3).getLongitude());
		// Left distance counts from the route point nearest the fix to the end, so this is the
		// distance already driven. For example, a whole route of 90000 m with 60000 m left gives
		// 30000.
		int moved = app.getRoutingHelper().getRoute().getWholeDistance() - app.getRoutingHelper().getLeftDistance();
		ParkingPoint elektrenai = parking(fleet, "Parking Elektrenai");
		// For a parking still ahead, the distance left is its distance from the start less the
		// distance driven.
		assertEquals(elektrenai.getDistToPoint() - moved, elektrenai.getDistLeft());
		texts = widgetTexts();
		assertTrue(texts.get(0).startsWith(distance(elektrenai.getDistLeft()) + " 🚚(16)"));
		// The widget count stays at five; with two parkings behind, only four are ahead, so the
		// fifth slot shows an empty text.
		assertEquals("", texts.get(4));
		// a passed turn-off counts the way back to it
		ParkingPoint vievis = parking(fleet, "Parking Vievis");
		// For a passed turn-off, the distance is driven back to the turn-off, then along the road
		// to the parking. For example, moved 30000, turn-off at 12000 and 400 m from the road give
		// 18400.
		assertEquals(moved - vievis.getDistToTurn() + vievis.getDistFromRoadToPoint(), vievis.getDistLeft());
	}

	/**
	 * Finds a parking by exact name; a missing name fails the test with an AssertionError that
	 * carries the name.
	 */
	private static ParkingPoint parking(NavigateRenrerex fleet, String name) {
		for (ParkingPoint p : fleet.getPoints()) {
			if (p.getName().equals(name)) {
				return p;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void aTapOnADrawnParkingOpensItsDialog() throws Exception {
		NavigateRenrerex fleet = navigate();
		ParkingPoint parking = fleet.getPoints().get(3);
		// With the map centred on this parking at zoom 15, exactly one item is expected to be
		// drawn.
		assertEquals(1, drawAt(parking.getLatitude(), parking.getLongitude(), 15));
		RotatedTileBox tb = map.getMapView().getCurrentRotatedTileBox();
		// The tap is 5 px right of the point's pixel and 30 px above it. The test needs that
		// offset to still count as a hit on the parking.
		map.getMapView().onSingleTap(new PointF(tb.getPixXFromLatLon(parking.getLatitude(), parking.getLongitude()) + 5,
				tb.getPixYFromLatLon(parking.getLatitude(), parking.getLongitude()) - 30));
		assertEquals(parking.getName(), textOf(ShadowDialog.getLatestDialog(), R.id.name));
	}

	@Test
	public void layersDrawNothingBelowZoomSix() throws Exception {
		navigate();
		map.getMapView().getAnimatedDraggingThread().startMoving(0, 0, 0, false);
		app.getRenreRex().routePreview();
		// Waits until the preview's widgets have been added after the five parking widgets.
		await(() -> widgetTexts().size() > 5);
		// Nothing is drawn at zoom 5. At zoom 8 the count is 13 = 6 parkings + 3 violations + 4
		// preview points.
		assertEquals(0, drawAt(54.79, 24.59, 5));
		// parkings 6, violations 3, the preview's points in order 4
		assertEquals(13, drawAt(54.79, 24.59, 8));
		map.getMapView().setRotate(30);
		// A 30 degree rotation keeps all 13 items in view, so the count does not change.
		assertEquals(13, drawAt(54.79, 24.59, 8));
	}

	@Test
	public void parkingWidgetClickMovesTheMapAndASecondClickOpensTheDialog() throws Exception {
		NavigateRenrerex fleet = navigate();
		OsmandMapTileView view = map.getMapView();
		ParkingPoint second = fleet.getPoints().get(1);
		// A click on another widget comes first, so the click on widget 1 counts as a first click:
		// it moves the map to the second parking at zoom 15 and opens no dialog.
		widget(0).performClick();
		widget(1).performClick();
		assertEquals(second.getLatitude(), view.getLatitude(), 1e-9);
		assertEquals(15, view.getZoom());
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		view.setZoom(17);
		// Once the map is zoomed away, another click on the same widget opens the parking's
		// dialog.
		widget(1).performClick();
		assertEquals(second.getName(), textOf(ShadowDialog.getLatestDialog(), R.id.name));
		// A further click leaves the zoom at 17 and opens no second dialog.
		widget(1).performClick();
		assertEquals(17, view.getZoom());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void violationAlarmSoundsOnceWithin300Metres() throws Exception {
		NavigateRenrerex fleet = navigate();
		ViolationPoint weight = fleet.getViolationsPoints().get(0);
		Location near = weight.getLocation();
		// With the 6371 km earth radius, 0.0036 degrees of latitude is about 400 m, outside the
		// 300 m alarm range.
		near.setLatitude(near.getLatitude() + 0.0036);
		assertTrue(near.distanceTo(weight.getLocation()) > 300);
		fix(near.getLatitude(), near.getLongitude());
		drawAt(54.79, 24.59, 8);
		assertFalse(weight.isWarningAlarmPlayed());

		// Now 0.0026 degrees away, about 289 m, so the alarm must have played after the next draw.
		near.setLatitude(near.getLatitude() - 0.001);
		fix(near.getLatitude(), near.getLongitude());
		drawAt(54.79, 24.59, 8);
		assertTrue(weight.isWarningAlarmPlayed());
		// Indexes 1 and 2, the other two violations, must stay silent.
		for (ViolationPoint other : fleet.getViolationsPoints().subList(1, 3)) {
			assertFalse(other.isWarningAlarmPlayed());
		}
	}

	@Test
	public void routePreviewListsThePointsAndTheButtonSwitchesToViaPoints() throws Exception {
		NavigateRenrerex fleet = launch(LAUNCH);
		fleet.routePreview();
		// Five widgets: the toggle button plus the route's four points.
		await(() -> widgetTexts().size() == 5);
		assertTrue(app.getRoutingHelper().isRoutePlanningMode());
		assertFalse(app.getRoutingHelper().isFollowingMode());
		assertEquals(List.of("Show via points", "0 Start", "1 Loading", "2 Fuel station", "3 Unloading"), widgetTexts());
		// The first widget toggles between the points' types and plain via point labels; a second
		// click restores the types.
		widget(0).performClick();
		assertEquals(List.of("Show order", "0 Start", "1 Via point", "2 Via point", "3 Unloading"), widgetTexts());
		widget(0).performClick();
		// Index 2 is point 1, because index 0 is the button.
		assertEquals("1 Loading", widgetTexts().get(2));

		// a route longer than the 35 widget titles lists its first 35 points
		String point = "{\"type\": \"DEGALINE\", \"latitude\": 54.7, \"longitude\": 25.1}";
		// Forty copies of the same fuel point: only 35 are listed, so there are 36 texts with the
		// button. Numbering starts at 0, so the last one is "34".
		OsmandPlugin.getPlugin(RoutePreviewPlugin.class).setRoute(
				new Gson().fromJson("{\"routePoints\": [" + String.join(",", Collections.nCopies(40, point)) + "]}", Route.class));
		assertEquals(36, widgetTexts().size());
		assertEquals("34 Fuel station", widgetTexts().get(35));
	}

	@Test
	public void routePreviewWidgetClickMovesTheMapAndASecondClickOpensThePoint() throws Exception {
		launch(LAUNCH).routePreview();
		await(() -> widgetTexts().size() == 5);
		// Widget 4 is the last point, Kaunas. The first click centres the map on it at zoom 15,
		// and the second opens its dialog.
		widget(4).performClick();
		assertEquals(KAUNAS[1], map.getMapView().getLongitude(), 1e-9);
		assertEquals(15, map.getMapView().getZoom());
		widget(4).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Unloading Kaunas", textOf(dialog, R.id.route_point_name));
		assertEquals("LT", textOf(dialog, R.id.route_point_country_text2));
	}

	@Test
	public void routePreviewOfAOnePointRouteGivesTheToast() throws Exception {
		// This launch's route has a single point, so the preview gives the "Wrong route data"
		// toast and adds no widgets.
		launch("token-truck-101&vehicle_id=101&param_route_id=503&param_route_point_id=5201").routePreview();
		await(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Wrong route data"));
		assertTrue(widgetTexts().isEmpty());
	}

	@Test
	public void settingsScreensOpenFromThePlugins() {
		assertSame(SettingsRenrerexParking.class, OsmandPlugin.getPlugin(RenreRexParkingPlugin.class).getSettingsActivity());
		assertSame(RoutePreviewPluginSettings.class, OsmandPlugin.getPlugin(RoutePreviewPlugin.class).getSettingsActivity());
		for (Class<? extends Activity> screen : List.of(SettingsRenrerexParking.class, RoutePreviewPluginSettings.class)) {
			// Each settings screen must build through setup without finishing itself.
			assertFalse(Robolectric.buildActivity(screen).setup().get().isFinishing());
		}
	}
}
