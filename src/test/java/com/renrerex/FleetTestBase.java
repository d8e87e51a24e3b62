/*
 * Gives the tests a common start: before each test it starts the fleet server and resets the app's
 * plug-in list to the three fleet plug-ins. launch opens the map screen from a URI and hands
 * NavigateRenrerex to the app, and navigate adds fixes and waits for a route. The other helpers
 * feed fixes, run the main looper, and read or draw the map screen; those that read map need
 * launch to have run first.
 */
package com.renrerex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrerex.parking.RenreRexParkingPlugin;
import com.renrerex.routePreview.RoutePreviewPlugin;
import com.renrerex.violations.RenreRexViolationsPlugin;

import fleetserver.FleetServer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.norlalix.Location;
import net.norlalix.R;
import net.norlalix.plus.OsmandApplication;
import net.norlalix.plus.OsmandPlugin;
import net.norlalix.plus.activities.MapActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The map app's part, as the example plays it: the fleet server stand-in, the three plug-ins in the
 * app's list, the map screen opened by a launch intent, GPS fixes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FleetTestBase {
	/**
	 * navigate places the vehicle at DEPOT, and NavigationTest expects route point 5006 to lie at
	 * KAUNAS.
	 */
	static final double[] DEPOT = {54.6872, 25.2797};
	static final double[] KAUNAS = {54.8985, 23.9036};
	/**
	 * Starts after "param_token=" because launch adds that prefix, and it carries no push topic.
	 */
	static final String LAUNCH = "token-truck-101&vehicle_id=101&param_route_id=501&param_route_point_id=5006&param_lang=en";

	FleetServer server;
	OsmandApplication app;
	MapActivity map;
	Intent intent;

	@Before
	public void startApp() throws Exception {
		server = FleetServer.start();
		app = (OsmandApplication) RuntimeEnvironment.getApplication();
		// Clearing first leaves exactly these three plug-ins, in this order, for every test.
		OsmandPlugin.getAvailablePlugins().clear();
		OsmandPlugin.getAvailablePlugins().add(new RenreRexParkingPlugin(app));
		OsmandPlugin.getAvailablePlugins().add(new RenreRexViolationsPlugin(app));
		OsmandPlugin.getAvailablePlugins().add(new RoutePreviewPlugin(app));
	}

	/** Opens the map screen with a launch URI whose query starts with param_token=. */
	NavigateRenrerex launch(String query) {
		// The intent is kept in a field because NavigationTest builds a Rest from it.
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fleet://navigate?param_token=" + query));
		map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
		app.setRenreRex(new NavigateRenrerex(intent, app, map));
		return app.getRenreRex();
	}

	/** Launches, feeds a fix at the depot and navigates to the launch's route point (5006, Kaunas). */
	NavigateRenrerex navigate() throws InterruptedException {
		NavigateRenrerex fleet = launch(LAUNCH);
		fix(DEPOT);
		fleet.navigateToRoutePoint();
		// A non-null parking list marks that the route request has finished.
		await(() -> fleet.getPoints() != null);
		fix(DEPOT);
		return fleet;
	}

	/**
	 * Takes varargs so that a constant such as DEPOT or two literal numbers both fit; only the
	 * first two values are read, and fewer than two throws ArrayIndexOutOfBoundsException.
	 */
	void fix(double... latLon) {
		Location loc = new Location("gps");
		loc.setLatitude(latLon[0]);
		loc.setLongitude(latLon[1]);
		app.getLocationProvider().setLocation(loc);
	}

	/**
	 * Runs at most 1000 rounds of idle(10), so at least 10 s of sleep, then makes one last check
	 * that fails the test through assertTrue.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			idle(10);
		}
		assertTrue("the app did not get there in 10 s", done.getAsBoolean());
	}

	/**
	 * Idles before the sleep to run tasks already posted to the main thread, and again after it to
	 * run tasks that background work posted while the test thread slept.
	 */
	static void idle(long millis) throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	List<String> widgetTexts() {
		List<String> texts = new ArrayList<>();
		ViewGroup panel = map.findViewById(R.id.map_side_widgets);
		for (int i = 0; i < panel.getChildCount(); i++) {
			texts.add(((TextView) panel.getChildAt(i)).getText().toString());
		}
		return texts;
	}

	TextView widget(int index) {
		return (TextView) ((ViewGroup) map.findViewById(R.id.map_side_widgets)).getChildAt(index);
	}

	/** Moves the map, draws all layers and counts the icons drawn, each turned by its own rotation alone. */
	int drawAt(double lat, double lon, int zoom) {
		map.getMapView().getAnimatedDraggingThread().startMoving(lat, lon, zoom, false);
		int[] icons = {0};
		// turns[0] counts rotations since the last save and turns[1] keeps the count at that save,
		// one level deep: save, rotate and restore give 0, then 1, then 0 again. Without a
		// restore, the next icon's rotate makes the count 2 and the check in drawBitmap fails.
		int[] turns = {0, 0};
		map.getMapView().drawLayers(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) {
			@Override
			public void rotate(float degrees) {
				super.rotate(degrees);
				turns[0]++;
			}

			@Override
			public int save() {
				turns[1] = turns[0];
				return super.save();
			}

			@Override
			public void restore() {
				super.restore();
				turns[0] = turns[1];
			}

			// Counts the icon without calling super, so no pixels are drawn; only this
			// four-argument overload is counted.
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				assertTrue("an earlier icon's rotation was left on the canvas", turns[0] <= 1);
				icons[0]++;
			}
		});
		return icons[0];
	}
}
