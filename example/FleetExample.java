// The start: plays the map app's part (the app is a stand-in here) and runs the fleet plug-ins
// through their jobs, printing what the app did, read from the app's own state and views.
// Run: mvn -q test -Dtest=FleetExample (README). Not one of the tests.

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;
import com.renrerex.NavigateRenrerex;
import com.renrerex.RenrerexMessagingService;
import com.renrerex.parking.ParkingPoint;
import com.renrerex.parking.RenreRexParkingPlugin;
import com.renrerex.routePreview.RoutePreviewPlugin;
import com.renrerex.violations.RenreRexViolationsPlugin;
import com.renrerex.violations.ViolationPoint;

import fleetserver.FleetServer;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.norlalix.Location;
import net.norlalix.R;
import net.norlalix.plus.OsmAndFormatter;
import net.norlalix.plus.OsmandApplication;
import net.norlalix.plus.OsmandPlugin;
import net.norlalix.plus.activities.MapActivity;
import net.norlalix.plus.routing.RoutingHelper;
import net.norlalix.plus.views.OsmandMapLayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs under Robolectric, so Android views, services and the main looper work on the JVM; run
 * walks the fleet flow step by step and prints what it finds.
 */
@RunWith(RobolectricTestRunner.class)
public class FleetExample {
    /**
     * Set by run and then read by the helpers: fix needs app, and printWidgets needs map.
     */
    private OsmandApplication app;
    private MapActivity map;

    @Test
    public void run() throws Exception {
        FleetServer.start();
        System.out.println("1. fleet server stand-in started; renrerex.api.url = " + System.getProperty("renrerex.api.url"));

        app = (OsmandApplication) RuntimeEnvironment.getApplication();
        // Plug-ins go into the static plug-in list before the map screen is built, because
        // MapActivity.onCreate calls registerLayers only on the plug-ins already in that list.
        OsmandPlugin.getAvailablePlugins().add(new RenreRexParkingPlugin(app));
        OsmandPlugin.getAvailablePlugins().add(new RenreRexViolationsPlugin(app));
        OsmandPlugin.getAvailablePlugins().add(new RoutePreviewPlugin(app));
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fleet://navigate?param_token=token-truck-101&vehicle_id=101"
                + "&param_route_id=501&param_route_point_id=5006&param_lang=en&param_firebase_topic=vehicle-101"));
        // setup() drives the activity through onCreate, so the side-widget panel exists and the
        // plug-ins' layers are registered before the layers are counted.
        map = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        System.out.println("2. map screen open with " + map.getMapView().getLayers().size() + " layers; launch URI " + intent.getData());
        // Gives the location provider a last known location before the fleet logic is built.
        fix(54.6872, 25.2797);
        app.setRenreRex(new NavigateRenrerex(intent, app, map));
        System.out.println("   subscribed push topics: " + FirebaseMessaging.getInstance().getTopics());
        app.getRenreRex().navigateToRoutePoint();
        RoutingHelper routing = app.getRoutingHelper();
        // await idles the main looper until the points list is set, or fails after its limit.
        await(() -> app.getRenreRex().getPoints() != null);
        // Repeats the fix now that a route exists, so the routing helper and each plug-in get it
        // with the route in place.
        fix(54.6872, 25.2797);

        // getFormattedDistance prints whole metres below 1000 m and one decimal in km above, e.g.
        // 12345 m gives "12.3 km".
        System.out.println("3. route started: " + OsmAndFormatter.getFormattedDistance(routing.getRoute().getWholeDistance(), app)
                + ", following " + routing.isFollowingMode() + ", target " + target());
        for (ParkingPoint p : app.getRenreRex().getPoints()) {
            System.out.println("   parking " + p.getName() + ": " + p.getDistToPoint() + " m from the start, " + p.getParkingSpots() + " spots");
        }
        for (ViolationPoint v : app.getRenreRex().getViolationsPoints()) {
            System.out.println("   violation " + v.getName() + " at " + v.getLatitude() + ", " + v.getLongitude());
        }
        printWidgets("   side widgets:");
        List<Location> track = routing.getRoute().getPoints();
        for (int i = 1; i <= 2; i++) {
            // Multiplying before dividing picks one and two thirds of the track: 302 points give
            // indices 100 and 201.
            Location along = track.get(track.size() * i / 3);
            fix(along.getLatitude(), along.getLongitude());
            // getLeftDistance subtracts the nearest route point's distance from the start from the
            // whole distance, e.g. 9000 m whole and 3000 m to this point print "6.0 km left".
            printWidgets("   fix " + along.getLatitude() + ", " + along.getLongitude() + ": "
                    + OsmAndFormatter.getFormattedDistance(routing.getLeftDistance(), app) + " left; side widgets:");
        }
        // startMoving here sets centre and zoom at once, so each layer below is drawn at zoom 8.
        map.getMapView().getAnimatedDraggingThread().startMoving(54.79, 24.59, 8, false);
        for (OsmandMapLayer layer : map.getMapView().getLayers()) {
            // A one-element array, because the anonymous Canvas can only capture effectively final
            // locals.
            int[] icons = {0};
            // Only this drawBitmap overload is counted; drawing through other Canvas calls adds
            // nothing.
            Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) {
                @Override
                public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                    icons[0]++;
                    super.drawBitmap(bitmap, left, top, paint);
                }
            };
            map.getMapView().drawLayer(canvas, layer);
            System.out.println("   drawn at zoom 8: " + layer.getClass().getSimpleName() + " " + icons[0] + " icons");
        }

        // setRoute and clearCurrentRoute each put a new route object in place, so a changed
        // reference shows the route was replaced; the distance check rules out the empty route,
        // whose whole distance is 0.
        Object before = routing.getRoute();
        // The service rebroadcasts the message within this package, so the result is awaited, not
        // read at once.
        Robolectric.setupService(RenrerexMessagingService.class).onMessageReceived(new RemoteMessage(Map.of("action", "REFRESH_ROUTE_FILE")));
        await(() -> routing.getRoute() != before && routing.getRoute().getWholeDistance() > 0);
        System.out.println("4. push REFRESH_ROUTE_FILE: new route " + OsmAndFormatter.getFormattedDistance(routing.getRoute().getWholeDistance(), app)
                + " to the active route's current point, target " + target());

        app.getRenreRex().routePreview();
        ViewGroup panel = map.findViewById(R.id.map_side_widgets);
        // The panel only gets children when MapInfoLayer.recreateControls runs, so both conditions
        // are awaited.
        await(() -> routing.isRoutePlanningMode() && panel.getChildCount() > 0);
        printWidgets("5. route preview, " + OsmAndFormatter.getFormattedDistance(routing.getRoute().getWholeDistance(), app) + " through the points; widgets:");
        for (int i = 0; i < panel.getChildCount(); i++) {
            TextView widget = (TextView) panel.getChildAt(i);
            // The widget is found by its shown text, compared with the string resource; break
            // stops at the first match.
            if (widget.getText().toString().equals(map.getString(R.string.SHOW_VIA_POINTS))) {
                widget.performClick();
                printWidgets("   after a click on [" + map.getString(R.string.SHOW_VIA_POINTS) + "]:");
                break;
            }
        }
    }

    /**
     * setLocation stores the fix as last known, hands it to the routing helper, then to each
     * plug-in in list order.
     */
    private void fix(double lat, double lon) {
        Location loc = new Location("gps");
        loc.setLatitude(lat);
        loc.setLongitude(lon);
        app.getLocationProvider().setLocation(loc);
    }

    /**
     * Gives "none" while no target is set, as after stopNavigation.
     */
    private String target() {
        Location t = app.getTargetPointsHelper().getPointToNavigate();
        return t == null ? "none" : t.getLatitude() + ", " + t.getLongitude();
    }

    /**
     * Looks the panel up on each call and casts each child to TextView, printing what
     * recreateControls last put there.
     */
    private void printWidgets(String title) {
        System.out.println(title);
        ViewGroup panel = map.findViewById(R.id.map_side_widgets);
        for (int i = 0; i < panel.getChildCount(); i++) {
            System.out.println("     [" + ((TextView) panel.getChildAt(i)).getText() + "]");
        }
    }

    /**
     * At most 1000 rounds of idling the main looper and sleeping 10 ms, so at least 10 s of sleep;
     * an already true condition returns at once.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked again because the loop can also end by count.
        if (!done.getAsBoolean()) {
            throw new AssertionError("the app did not answer in 10 s");
        }
    }
}
