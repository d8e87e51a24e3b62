/*
 * Fetches a route from a REST service, then downloads a GPX track for it and loads that track into
 * the map's route-planning mode. routePreview first clears any previous route and plugin data,
 * then requests the route asynchronously through a Retrofit callback. Only when the route has at
 * least two points does downloadGpx make a second asynchronous request, built from the first
 * point's coordinates. The downloaded GPX text is parsed twice: GPXUtilities parses it for display
 * by showRoute, and a ParseGpx built from the same text is kept in a field. The route is handed to
 * RoutePreviewPlugin only after showRoute has run.
 */
package com.renrerex;

import android.content.Intent;

import com.renrerex.model.Route;
import com.renrerex.model.RoutePoint;
import com.renrerex.rest.Rest;
import com.renrerex.rest.RestClient;
import com.renrerex.routePreview.RoutePreviewPlugin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.norlalix.Location;
import net.norlalix.PlatformUtil;
import net.norlalix.plus.GPXUtilities;
import net.norlalix.plus.OsmandApplication;
import net.norlalix.plus.OsmandPlugin;
import net.norlalix.plus.activities.MapActivity;
import net.norlalix.plus.routing.RoutingHelper;

import okhttp3.ResponseBody;

import org.apache.commons.logging.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RoutePreviewFM {
    final private static Log LOG = PlatformUtil.getLog(RoutePreviewFM.class);
    private final Intent intent;
    private final OsmandApplication app;
    private final MapActivity mapActivity;
    private final Rest rest;
    private final RestClient restClient;
    /**
     * Set from the REST response in routePreview or through setRoute, and stays null until one of
     * them runs; clearRoute does not reset it.
     */
    private Route route;
    /**
     * Rebuilt from each downloaded GPX text and set back to null by clearRoute.
     */
    private ParseGpx parseGpx;
    private String gpxFileStr;

    public RoutePreviewFM(Intent intent, OsmandApplication app, MapActivity mapActivity) {
        this.intent = intent;
        this.app = app;
        this.mapActivity = mapActivity;
        this.rest = new Rest(intent, mapActivity);
        this.restClient = Rest.getRestClient();
    }


    /**
     * Clearing comes before the request so that the old route, waypoints and plugin data are gone
     * while the new response is pending.
     */
    public void routePreview() {
        clearRoute();
        rest.getRouteById().enqueue(new Callback<Route>() {
            @Override
            public void onResponse(Call<Route> call, Response<Route> response) {
                route = response.body();
                // A route needs a start and at least one more point; with fewer points, or no body
                // at all, only a toast is shown and no GPX is requested.
                if (route == null || route.getRoutePoints().size() < 2) {
                    app.showToastMessage("Wrong route data from rest! route == null || route.getRoutePoints().size() <2");
                } else {
                    downloadGpx();
                }
            }

            @Override
            public void onFailure(Call<Route> call, Throwable t) {
                // A network failure is only logged, so the map stays in the cleared state.
                LOG.error(t);
            }
        });
    }


    /**
     * Only the first route point's latitude and longitude go into the GPX request, and the route
     * field must already be non-null here.
     */
    private void downloadGpx() {
        RoutePoint startPoint = route.getRoutePoints().get(0);
        Location startPointLoc = new Location("");
        startPointLoc.setLatitude(startPoint.getLatitude());
        startPointLoc.setLongitude(startPoint.getLongitude());
        Call<ResponseBody> resp = rest.getRoutePreviewGpx(startPointLoc);
        resp.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A missing body stops navigation instead of loading a track.
                if (response == null || response.body() == null) {
                    mapActivity.getMyApplication().stopNavigation();
                } else {
                    try {
                        // string() reads the whole body into memory and can throw IOException,
                        // which is caught and logged below.
                        gpxFileStr = response.body().string();
                        if (gpxFileStr == null) {
                            app.showToastMessage("gpxFile is null");
                        } else {
                            // getBytes uses the platform default charset to turn the text back
                            // into a stream for GPXUtilities.
                            ByteArrayInputStream is = new ByteArrayInputStream(gpxFileStr.getBytes());
                            GPXUtilities.GPXFile gpxFile = GPXUtilities.loadGPXFile(mapActivity, is);
                            showRoute(gpxFile);
                            is.close();

                            // The same raw text is parsed a second time into ParseGpx and kept
                            // until clearRoute discards it.
                            parseGpx = new ParseGpx(gpxFileStr);
                            RoutePreviewPlugin plugin = OsmandPlugin.getPlugin(RoutePreviewPlugin.class);
                            plugin.setRoute(route);
                        }
                    } catch (IOException e) {
                        LOG.error(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LOG.error(t);
            }
        });
    }

    /**
     * Loads the GPX as the planning route, then branches on checkPointToNavigateShort. When it is
     * false, only the route info menu is shown. When it is true, the code syncs the application
     * mode, returns the map to the current location, turns off following and centering, and
     * switches to planning mode. It then asks the routing helper to report the route if it has
     * already been calculated.
     */
    private void showRoute(GPXUtilities.GPXFile gpx) {
        RoutingHelper routingHelper = app.getRoutingHelper();
        mapActivity.getMapActions().enterRoutePlanningModeGivenGpx(gpx, null, null, false, false);
        if (!app.getTargetPointsHelper().checkPointToNavigateShort()) {
            mapActivity.getMapLayers().getMapControlsLayer().getMapRouteInfoMenu().show();
        } else {
            // The saved application mode is written only when it differs from the routing helper's
            // mode.
            if (app.getSettings().APPLICATION_MODE.get() != routingHelper.getAppMode()) {
                app.getSettings().APPLICATION_MODE.set(routingHelper.getAppMode());
            }
            mapActivity.getMapViewTrackingUtilities().backToLocationImpl();
            app.getSettings().FOLLOW_THE_ROUTE.set(false);
            app.getSettings().CENTER_POSITION_ON_MAP.set(false);
            routingHelper.setFollowingMode(false);
            routingHelper.setRoutePlanningMode(true);
            mapActivity.getMapViewTrackingUtilities().switchToRoutePlanningMode();
            app.getRoutingHelper().notifyIfRouteIsCalculated();
        }
    }

    /**
     * Called at the start of every routePreview and open to outside callers; it resets routing,
     * waypoints, the parsed GPX and the plugin data, but leaves the route field unchanged.
     */
    public void clearRoute() {
        app.getRoutingHelper().clearCurrentRoute(null, new ArrayList<Location>());
        app.getTargetPointsHelper().removeAllWayPoints(false, false);
        parseGpx = null;
        RoutePreviewPlugin plugin = OsmandPlugin.getPlugin(RoutePreviewPlugin.class);
        plugin.clearData();
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    /**
     * Returns null, not an empty list, while no route is set.
     */
    public List<RoutePoint> getRoutePoints(){
        return route == null?null:route.getRoutePoints();
    }
}
