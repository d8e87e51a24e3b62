/*
 * Plugin that takes parking points from the application's NavigateRenrerex object and shows them
 * on the map layer and in up to five side widgets. registerLayers stores the activity and must run
 * before widgets can be built or filled; until then updateWidgets does nothing. On each location
 * update the plugin subtracts the route distance already driven from every point's stored
 * distances, sorts by what remains and fills the widgets with the nearest points whose turn is
 * still ahead. A widget tap pans the map to its point, and a second tap on the same widget within
 * five seconds opens the detail dialog.
 */
package com.renrerex.parking;

import android.app.Activity;
import android.view.View;

import com.renrerex.NavigateRenrerex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import net.norlalix.Location;
import net.norlalix.R;
import net.norlalix.plus.ApplicationMode;
import net.norlalix.plus.OsmAndFormatter;
import net.norlalix.plus.OsmandApplication;
import net.norlalix.plus.OsmandPlugin;
import net.norlalix.plus.activities.MapActivity;
import net.norlalix.plus.routing.RoutingHelper;
import net.norlalix.plus.views.AnimateDraggingMapThread;
import net.norlalix.plus.views.OsmandMapTileView;
import net.norlalix.plus.views.mapwidgets.TextInfoWidget;

public class RenreRexParkingPlugin extends OsmandPlugin {

    /**
     * Widget visibility key registered in the constructor and passed with every side widget.
     */
    public static final String RENREREX = "renrerex";
    public static final String ID = "renrerex.parking";
    /**
     * Both the number of widgets built and the cap on pointsToShow.
     */
    private static final int MAX_NUMBER_OF_POINTS = 5;

    private MapActivity activity;
    private OsmandApplication app;
    private List<TextInfoWidget> pointWidgets = new ArrayList<>();

    private ParkingPluginLayer parkingLayer;
    private Location location;
    private List<ParkingPoint> allPoints = new ArrayList<>();
    private List<ParkingPoint> pointsToShow = new ArrayList<>();
    private OsmandMapTileView view;
    /**
     * Time and index of the last widget tap, which onClick uses to tell a second tap from a new
     * one; -1 means none is pending.
     */
    private long widgetClickTime = 0L;
    private int clickedWidgetIndex = -1;
    /**
     * Widget titles by index; createWidget reads only entries 0 to 4.
     */
    private List<Integer> strings = Arrays.asList(R.string.map_widget_parking, R.string.map_legend, R.string.map_locale, R.string.map_markers_other, R.string.local_openstreetmap_uploading, R.string.local_openstreetmap_uploadall);

    public RenreRexParkingPlugin(OsmandApplication app) {
        this.app = app;
        app.getSettings();

        // Registers the RENREREX key that createWidget passes to registerSideWidget.
        ApplicationMode.regWidgetVisibility(RENREREX, (ApplicationMode[]) null);
    }

    /**
     * Stores the location that updatePointsDistance checks for, then refreshes the widgets.
     */
    @Override
    public void updateLocation(Location location) {
        super.updateLocation(location);
        this.location = location;
        updateWidgets();
    }


    @Override
    public void registerLayers(MapActivity activity) {
        this.activity = activity;
        view = activity.getMapView();
        // Removes the layer from an earlier registration so re-registering does not add a second
        // copy.
        if (this.parkingLayer != null) {
            activity.getMapView().removeLayer(parkingLayer);
        }
        parkingLayer = new ParkingPluginLayer(activity, this);
        activity.getMapView().addLayer(parkingLayer, 3.5f);

        registerWidgets();

    }


    /**
     * Builds the widgets only when points exist, then rebuilds the controls so the new widgets
     * appear.
     */
    private void registerWidgets() {
        clearWidgets();

        if (getAllPoints() != null && getAllPoints().size() > 0) {
            for (int i = 0; i < MAX_NUMBER_OF_POINTS; i++) {
                createWidget(i);
            }
        }
        activity.getMapLayers().getMapInfoLayer().recreateControls();
    }

    private void clearWidgets() {
        for (TextInfoWidget w : pointWidgets) {
            activity.getMapLayers().getMapInfoLayer().removeSideWidget(w);
        }
        activity.getMapLayers().getMapInfoLayer().recreateControls();
        pointWidgets.clear();
    }

    /**
     * Each widget starts with no text and is ordered by index + 100; its click forwards that
     * index.
     */
    private void createWidget(final int index) {
        TextInfoWidget widget = new TextInfoWidget(activity);
        widget.setText(null, null);
        widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RenreRexParkingPlugin.this.onClick(index);
            }
        });
        widget.setIcons(R.drawable.widget_parking_day, R.drawable.widget_parking_night);
        activity.getMapLayers().getMapInfoLayer().registerSideWidget(widget, R.drawable.ic_action_parking_dark, strings.get(index), RENREREX, false, index + 100);
        this.pointWidgets.add(widget);
    }

    /**
     * Empty or missing points clear the widgets; otherwise distances are recomputed and every
     * widget is refilled.
     */
    private synchronized void updateWidgets() {

        NavigateRenrerex renreRex = null;
        if (activity != null) {
            renreRex = activity.getMyApplication().getRenreRex();
        }

        if (renreRex == null || renreRex.getPoints() == null || renreRex.getPoints().size() == 0) {
            // Before registerLayers there is no activity, and no widgets to clear.
            if (activity != null) {
                clearWidgets();
            }
        } else {

            allPoints = renreRex.getPoints();

            // Widgets are built lazily the first time points appear after an empty state.
            if (pointWidgets.size() == 0) {
                registerWidgets();
            }
            updatePointsDistance();

            for (int i = 0; i < pointWidgets.size(); i++) {

                // Widgets past the end of pointsToShow are blanked, e.g. with three points ahead,
                // widgets 3 and 4 show nothing.
                if (pointsToShow.size() <= i) {
                    pointWidgets.get(i).setText(null, null);
                } else {
                    ParkingPoint point = pointsToShow.get(i);
                    String ds = OsmAndFormatter.getFormattedDistance(point.getDistLeft(), activity.getMyApplication());
                    // A paid point with 7 spots shows e.g. "1.2 km 🚚(7)  €"; unpaid points get
                    // three spaces instead of the sign.
                    String s = point.isPaid() ? " €" : "   ";
                    String add = " 🚚(" + point.getParkingSpots() + ") " + s;

                    pointWidgets.get(i).setText("", ds + add);
                }
            }
        }
    }

    /**
     * Reads the list from the application on every call and returns null when no NavigateRenrerex
     * exists; activity must already be set.
     */
    public List<ParkingPoint> getAllPoints() {
        NavigateRenrerex renreRex = activity.getMyApplication().getRenreRex();
        return renreRex == null ? null : renreRex.getPoints();
    }

    public List<ParkingPoint> getPointsToShow() {
        return pointsToShow;
    }


    /**
     * With no location yet it returns early and the previous pointsToShow stays in place.
     */
    private void updatePointsDistance() {
        if (location == null) return;

        pointsToShow.clear();

        RoutingHelper routingHelper = app.getRoutingHelper();
        int wholeDistance = routingHelper.getRoute().getWholeDistance();
        int leftDistance = routingHelper.getLeftDistance();
        // Route distance driven so far, e.g. whole 10000 and left 7000 give moved 3000.
        int moved = wholeDistance - leftDistance;
        for (ParkingPoint p : allPoints) {
            int distanceFromStart = p.getDistToPoint();
            // Continuing the example, distToPoint 5000 gives distLeft 2000 and distToTurn 4000
            // gives 1000 left to the turn.
            p.setDistLeft(distanceFromStart - moved);
            p.setDistLeftToTurn(p.getDistToTurn() - moved);
            // Turn already passed: with distToTurn 2500 the value is -500, so distLeft becomes 500
            // plus distFromRoadToPoint, e.g. 500 + 200 = 700.
            if (p.getDistLeftToTurn() < 0) {
                p.setDistLeft(p.getDistLeftToTurn() * -1 + p.getDistFromRoadToPoint());
            }
        }
        // Ascending by distLeft through ParkingPoint.compareTo.
        Collections.sort(allPoints);

        for (ParkingPoint p : allPoints) {
            // Zero or negative means the turn is reached or passed, so such points never reach the
            // widgets.
            if (p.getDistLeftToTurn() > 0) {
                pointsToShow.add(p);
                if (pointsToShow.size() == MAX_NUMBER_OF_POINTS) {
                    break;
                }
            }
        }
    }

    /**
     * A tap counts as a second tap only when it hits the same widget within 5000 ms of the first;
     * otherwise it pans the map to the point.
     */
    public void onClick(int widgetIndex) {
        final int defaultZoom = 15;

        boolean singleClick = !(clickedWidgetIndex == widgetIndex && System.currentTimeMillis() - widgetClickTime < 5000);
        if (singleClick) {
            clickedWidgetIndex = widgetIndex;
            widgetClickTime = System.currentTimeMillis();

            AnimateDraggingMapThread thread = view.getAnimatedDraggingThread();
            // Zooms in to at least 15 but never zooms out, e.g. 12 becomes 15 and 17 stays 17.
            int zoom = view.getZoom() >= defaultZoom ? view.getZoom() : defaultZoom;
            thread.startMoving(
                    pointsToShow.get(widgetIndex).getLatitude(),
                    pointsToShow.get(widgetIndex).getLongitude(),
                    zoom,
                    true);
        } else {
            // Resetting the state makes a third tap count as a new first tap.
            clickedWidgetIndex = -1;
            widgetClickTime = 0;
            onDoubleClick(widgetIndex);
        }
    }

    private void onDoubleClick(int widgetIndex) {
        PointInfoDialog dialog = new PointInfoDialog(activity, pointsToShow.get(widgetIndex));
        dialog.show();
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getDescription() {
        return "Renrerex parking plugin";
    }

    @Override
    public String getName() {
        return "Renrerex";
    }

    @Override
    public int getAssetResourceName() {
        return R.drawable.audio_video_notes;
    }

    /**
     * Opens SettingsRenrerexParking as this plugin's settings screen.
     */
    @Override
    public Class<? extends Activity> getSettingsActivity() {
        return SettingsRenrerexParking.class;
    }
}
