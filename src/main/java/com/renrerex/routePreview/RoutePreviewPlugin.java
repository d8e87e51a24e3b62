/*
 * Shows a route's points as numbered side widgets on the map and draws them through a map layer.
 * setRoute keeps the route's points, starts with every point that is not PLANINIS, and rebuilds
 * the widgets. A toggle button switches the shown list between those points and the PLANINIS
 * points framed by the first and last point. Widget building uses the activity stored by
 * registerLayers, so registerLayers must run before setRoute is given a non-null route. Widget
 * clicks move the map to a point, and a quick second click opens its dialog.
 */
package com.renrerex.routePreview;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.renrerex.model.Route;
import com.renrerex.model.RoutePoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norlalix.R;
import net.norlalix.plus.ApplicationMode;
import net.norlalix.plus.OsmandApplication;
import net.norlalix.plus.OsmandPlugin;
import net.norlalix.plus.activities.MapActivity;
import net.norlalix.plus.views.AnimateDraggingMapThread;
import net.norlalix.plus.views.OsmandMapTileView;
import net.norlalix.plus.views.mapwidgets.TextInfoWidget;

public class RoutePreviewPlugin extends OsmandPlugin {

    public static final String ID = "renrerex.routePreview";
    public static final String RENREREX = "renrerex_ruote_preview";

    /**
     * Static and shared by every instance; BORDER_CROSSING and its destination share one icon, as
     * do PLANINIS and TARPINIS.
     */
    public static final Map<RoutePoint.Type, Integer> icons = new HashMap<>();
    static {
        icons.put(RoutePoint.Type.START, R.drawable.ic_fm_start);
        icons.put(RoutePoint.Type.PAKROVIMAS, R.drawable.ic_fm_truck_loading);
        icons.put(RoutePoint.Type.ISKROVIMAS, R.drawable.ic_fm_truck_unloading);
        icons.put(RoutePoint.Type.DEGALINE, R.drawable.ic_fm_gas_station);
        icons.put(RoutePoint.Type.PARKINGAS, R.drawable.ic_fm_parking);
        icons.put(RoutePoint.Type.AUTO_SERVICE, R.drawable.ic_fm_repair);
        icons.put(RoutePoint.Type.BORDER_CROSSING, R.drawable.ic_fm_border);
        icons.put(RoutePoint.Type.BORDER_CROSSING_DESTINATION, R.drawable.ic_fm_border);
        icons.put(RoutePoint.Type.COMMON_PLACE, R.drawable.ic_fm_unknown_point);
        icons.put(RoutePoint.Type.FERRY, R.drawable.ic_fm_ferry_in);
        icons.put(RoutePoint.Type.FERRY_DESTINATION, R.drawable.ic_fm_ferry_out);
        icons.put(RoutePoint.Type.TRAIN, R.drawable.ic_fm_train_in);
        icons.put(RoutePoint.Type.TRAIN_DESTINATION, R.drawable.ic_fm_train_out);
        icons.put(RoutePoint.Type.DRIVER_CHANGE, R.drawable.ic_fm_driver_change);
        icons.put(RoutePoint.Type.PLANINIS, R.drawable.ic_fm_via_point);
        icons.put(RoutePoint.Type.TARPINIS, R.drawable.ic_fm_via_point);
    }

    private MapActivity activity;
    private OsmandApplication app;
    private Route route;
    private List<RoutePoint> allPoints;
    /**
     * Either the order list or the via list, always a fresh ArrayList, so clearing it leaves
     * allPoints untouched.
     */
    private List<RoutePoint> pointsToShow;

    /**
     * Names the list the next button click will show, not the one on screen: setRoute shows order
     * points while this is SHOW_VIA_POINTS.
     */
    ButtonStatus buttonStatus = ButtonStatus.SHOW_VIA_POINTS;

    private TextInfoWidget button;

    private RoutePreviewLayer layer;
    /**
     * Parallel to pointsToShow: entry i shows point i.
     */
    private List<TextInfoWidget> pointWidgets = new ArrayList<>();
    private OsmandMapTileView view;

    private long widgetClickTime = 0L;
    /**
     * -1 means no widget is waiting for a second click.
     */
    private int clickedWidgetIndex = -1;

    // Existing string resources used as widget titles, one per widget slot; points past the last
    // slot get no widget
    private List<Integer> strings = Arrays.asList(
            R.string.map_widget_parking,
            R.string.map_legend,
            R.string.map_locale,
            R.string.map_markers_other,
            R.string.local_openstreetmap_uploading,
            R.string.local_index_address_data,
            R.string.local_index_descr_title,
            R.string.local_index_map_data,
            R.string.local_indexes_cat_poi,
            R.string.local_openstreetmap_uploadall,
            R.string.local_index_no_items_to_do,
            R.string.local_indexes_cat_av,
            R.string.one_tap_active,
            R.string.shared_string_two,
            R.string.trace_rendering,
            R.string.track_segments,
            R.string.all_data,
            R.string.access_arrival_time,
            R.string.bottom_sheet_behavior,
            R.string.features_menu_group,
            R.string.change_color,
            R.string.dash_download_manage,
            R.string.east_north_east,
            R.string.access_widget_expand,
            R.string.recalculate_route,
            R.string.tts_language_not_supported,
            R.string.access_shared_string_navigate_up,
            R.string.change_color,
            R.string.voice_stream_voice_call,
            R.string.hillshade_purchase_header,
            R.string.poi_motorcycle_sales_yes_used,
            R.string.north_north_east,
            R.string.poi_wiki_lang_kk,
            R.string.only_download_over_wifi,
            R.string.parking_place
    );

    public RoutePreviewPlugin(OsmandApplication app) {
        this.app = app;
        // Registers the RENREREX key that every widget below is grouped under.
        ApplicationMode.regWidgetVisibility(RENREREX, (ApplicationMode[]) null);
    }

    @Override
    public void registerLayers(MapActivity activity) {
        this.activity = activity;
        this.view = activity.getMapView();

        // Removes the layer from an earlier registration so the map view never holds two copies.
        if (layer != null) {
            activity.getMapView().removeLayer(layer);
        }
        layer = new RoutePreviewLayer(activity, this);
        activity.getMapView().addLayer(layer, 3.5f);

        registerWidgets();
    }

    private void registerWidgets() {
        // Old widgets are always removed first, so an empty or null point list leaves the panel
        // with no widgets, not even the button.
        clearWidgets();

        if (pointsToShow == null || pointsToShow.size() == 0) {
            return;
        }

        createButton();
        // Capped by the number of title slots, so at most 35 point widgets exist.
        for (int i = 0; i < pointsToShow.size() && i < strings.size(); i++) {
            createWidget(i);
        }
        // Controls are rebuilt before updateWidgets, which needs the button and every point widget
        // to exist.
        activity.getMapLayers().getMapInfoLayer().recreateControls();
        updateWidgets();
    }

    private void clearWidgets() {
        if (button != null) {
            activity.getMapLayers().getMapInfoLayer().removeSideWidget(button);
        }

        for (TextInfoWidget w : pointWidgets) {
            activity.getMapLayers().getMapInfoLayer().removeSideWidget(w);
        }
        // Rebuilds controls right away so the removed widgets disappear even when registerWidgets
        // stops early.
        activity.getMapLayers().getMapInfoLayer().recreateControls();

        pointWidgets.clear();
    }

    public void clearData() {
        clearWidgets();
        // Safe on allPoints because pointsToShow is a separate list.
        if (pointsToShow != null) pointsToShow.clear();
    }

    private void createWidget(final int index) {
        TextInfoWidget widget = new TextInfoWidget(activity);
        widget.setText(null, null);

        // The index is captured per widget, so a click always maps to the point at that position
        // in the current pointsToShow.
        widget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoutePreviewPlugin.this.onClick(index);
            }
        });

        Integer icon = icons.get(pointsToShow.get(index).getTypeEnum());
        // Point types missing from the map fall back to the COMMON_PLACE icon.
        if (icon == null) {
            icon = icons.get(RoutePoint.Type.COMMON_PLACE);
        }
        widget.setIcons(icon, icon);

        activity.getMapLayers().getMapInfoLayer().registerSideWidget(widget,
                R.drawable.ic_action_parking_dark, strings.get(index),
                RENREREX, false, index+200);
        pointWidgets.add(widget);
    }

    private void createButton() {
        button = new TextInfoWidget(activity);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks the list named by buttonStatus; updateButtonText then flips the status.
                // From the start state, SHOW_VIA_POINTS, one click shows via points and sets
                // SHOW_ORDER.
                pointsToShow = buttonStatus.equals(ButtonStatus.SHOW_ORDER) ? getOrderPoints() : getViaPoints();
                // The cached map icons carry their index in the old list, so they are built again.
                for (RoutePoint p : allPoints) {
                    p.setIcon(null);
                }
                updateButtonText();
                registerWidgets();
            }
        });
        button.setIcons(R.drawable.map_layer_dark, R.drawable.map_layer_dark);


        activity.getMapLayers().getMapInfoLayer().registerSideWidget(button,
                R.drawable.ic_action_parking_dark, strings.get(20),
                RENREREX, false, 200);
    }

    /**
     * Needs a non-empty allPoints, since get(0) throws otherwise. A PLANINIS point at either end
     * is listed twice, once as an end point and once as PLANINIS.
     */
    private List<RoutePoint> getViaPoints() {
        List<RoutePoint> list = new ArrayList<>();

        list.add(allPoints.get(0));

        for (RoutePoint p : allPoints) {
            if (RoutePoint.Type.PLANINIS.equals(p.getTypeEnum())) {
                list.add(p);
            }
        }
        list.add(allPoints.get(allPoints.size() -1));

        return list;
    }

    /**
     * Keeps the original order of allPoints and returns an empty list if every point is PLANINIS.
     */
    private List<RoutePoint> getOrderPoints() {
        List<RoutePoint> list = new ArrayList<>();

        for (RoutePoint p : allPoints) {
            if (!RoutePoint.Type.PLANINIS.equals(p.getTypeEnum())) {
                list.add(p);
            }
        }

        return list;
    }

    private void updateButtonText() {
        buttonStatus = buttonStatus.equals(ButtonStatus.SHOW_ORDER) ? ButtonStatus.SHOW_VIA_POINTS : ButtonStatus.SHOW_ORDER;
        // The empty first argument leaves only the status string as the button's text.
        button.setText("", buttonStatus.getString(activity));
    }

    private void updateWidgets() {
        button.setText("", buttonStatus.getString(activity));

        // Relies on pointWidgets following pointsToShow's order; labels are 0-based positions.
        for (int i=0; i<pointWidgets.size(); i++) {
            RoutePoint point = pointsToShow.get(i);
            pointWidgets.get(i).setText(String.valueOf(i), point.getTypeString(activity));
        }
    }

    /**
     * Returns the shown subset, not the full route; the layer reads whichever list is current.
     */
    public List<RoutePoint> getAllPoints() {
        return pointsToShow;
    }

    // First click moves the map to the point; a second click on the same widget within 5 s opens its details
    public void onClick(int widgetIndex) {
        // The 5000 ms window counts from the first click. Clicking a different widget in between
        // restarts the pair from that widget.
        if (clickedWidgetIndex == widgetIndex && System.currentTimeMillis() - widgetClickTime < 5000) {
            // Resetting here means a third click moves the map again instead of opening a second
            // dialog.
            clickedWidgetIndex = -1;
            widgetClickTime = 0;

            onDoubleClick(widgetIndex);
        } else  {
            clickedWidgetIndex = widgetIndex;
            widgetClickTime = System.currentTimeMillis();

            AnimateDraggingMapThread thread = view.getAnimatedDraggingThread();
            // Zooms in to at least 15 but never zooms out: zoom 12 becomes 15, and zoom 17 stays
            // 17.
            int zoom = view.getZoom() >= 15 ? view.getZoom() : 15;

            thread.startMoving(pointsToShow.get(widgetIndex).getLatitude(), pointsToShow.get(widgetIndex).getLongitude(), zoom, true);
        }
    }

    private void onDoubleClick(int widgetIndex) {
        RoutePreviewDialog dialog = new RoutePreviewDialog(activity, pointsToShow.get(widgetIndex));
        dialog.show();
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getDescription() {
        return "Renrerex route preview plugin";
    }

    @Override
    public String getName() {
        return "Renrerex";
    }

    @Override
    public int getAssetResourceName() {
        return R.drawable.audio_video_notes;
    }

    @Override
    public Class<? extends Activity> getSettingsActivity() {
        return RoutePreviewPluginSettings.class;
    }

    public void setRoute(Route route) {
        this.route = route;

        this.allPoints = route != null ? route.getRoutePoints() : null;
        // A null route clears both lists, and registerWidgets then removes every widget.
        this.pointsToShow = allPoints != null ? getOrderPoints() : null;

        registerWidgets();
    }

    enum ButtonStatus {
        SHOW_VIA_POINTS, SHOW_ORDER;

        /**
         * Looks up a string resource named exactly like the constant, such as SHOW_ORDER.
         * getIdentifier returns 0 when there is none, which gives an empty label.
         */
        public String getString(Context context) {
            Resources res = context.getResources();
            int stringResId = res.getIdentifier(name(), "string", context.getPackageName());
            if (stringResId != 0) {
                return res.getString(stringResId);
            }
            return "";
        }
    }
}
