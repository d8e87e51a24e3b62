/*
 * Adds a map layer that shows RenreRex violation points, and passes each location fix on to that
 * layer. The framework calls registerLayers with the map activity, which creates a
 * ViolationsPluginLayer and adds it to the map view. updateLocation then hands each new fix to
 * that layer. The other overrides give the plugin framework its id, name, description, icon and
 * settings screen.
 */
package com.renrerex.violations;

import android.app.Activity;

import com.renrerex.parking.SettingsRenrerexParking;

import java.util.ArrayList;
import java.util.List;

import net.norlalix.Location;
import net.norlalix.R;
import net.norlalix.plus.ApplicationMode;
import net.norlalix.plus.OsmandApplication;
import net.norlalix.plus.OsmandPlugin;
import net.norlalix.plus.activities.MapActivity;
import net.norlalix.plus.views.OsmandMapTileView;

public class RenreRexViolationsPlugin extends OsmandPlugin {

    public static final String ID = "renrerex.violations";

    private OsmandApplication app;
    private ViolationsPluginLayer layer;
    private List<ViolationPoint> points = new ArrayList<>();
    private Location location;
    private OsmandMapTileView view;
    private MapActivity activity;

    public RenreRexViolationsPlugin(OsmandApplication app) {
        this.app = app;
        // The cast to ApplicationMode[] picks the array overload when a null argument is passed.
        ApplicationMode.regWidgetVisibility("violations", (ApplicationMode[]) null);
    }

    @Override
    public void registerLayers(MapActivity activity) {
        this.activity = activity;
        view = this.activity.getMapView();
        // Removing the earlier layer first means a repeated call leaves only one layer attached.
        // Two attached layers would each draw icons and each sound alarms.
        if (layer != null) {
            activity.getMapView().removeLayer(layer);
        }
        layer = new ViolationsPluginLayer(activity);
        activity.getMapView().addLayer(layer, 3.5f);
    }

    @Override
    public void updateLocation(Location location) {
        // The base class handles the fix first, before the layer gets it.
        super.updateLocation(location);
        // Before registerLayers there is no layer; the next fix after it reaches the layer.
        if (layer != null) {
            layer.setLocation(location);
        }

    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public String getDescription() {
        return "RenreRex violations plugin";
    }

    @Override
    public String getName() {
        return "Renrerex violations";
    }

    @Override
    public int getAssetResourceName() {
        return R.drawable.mm_seamark_restriction_to_be_avoided;
    }

    @Override
    public Class<? extends Activity> getSettingsActivity() {
        // The settings screen is the class from the parking package, not one from this package.
        return SettingsRenrerexParking.class;
    }
}
