// Stand-in for the map app (net.norlalix): its map screen, with the map view, the side widget
// panel and the no-internet banner, and the helpers that the plug-ins reach through it.
package net.norlalix.plus.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.norlalix.Location;
import net.norlalix.R;
import net.norlalix.data.LatLon;
import net.norlalix.data.PointDescription;
import net.norlalix.plus.GPXUtilities;
import net.norlalix.plus.OsmandApplication;
import net.norlalix.plus.OsmandPlugin;
import net.norlalix.plus.routing.RoutingHelper;
import net.norlalix.plus.views.ContextMenuLayer;
import net.norlalix.plus.views.OsmandMapTileView;
import net.norlalix.plus.views.mapwidgets.TextInfoWidget;

public class MapActivity extends Activity {
	private final MapActivityActions mapActions = new MapActivityActions();
	private final MapViewTrackingUtilities mapViewTrackingUtilities = new MapViewTrackingUtilities();
	private MapActivityLayers mapLayers;
	private OsmandMapTileView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_activity);
		mapLayers = new MapActivityLayers(findViewById(R.id.map_side_widgets));
		mapView = new OsmandMapTileView(this);
		mapView.addLayer(new ContextMenuLayer(), 1);
		for (OsmandPlugin plugin : OsmandPlugin.getAvailablePlugins()) {
			plugin.registerLayers(this);
		}
	}

	public OsmandApplication getMyApplication() {
		return (OsmandApplication) getApplication();
	}

	public RoutingHelper getRoutingHelper() {
		return getMyApplication().getRoutingHelper();
	}

	public OsmandMapTileView getMapView() {
		return mapView;
	}

	public MapActivityActions getMapActions() {
		return mapActions;
	}

	public MapActivityLayers getMapLayers() {
		return mapLayers;
	}

	public MapViewTrackingUtilities getMapViewTrackingUtilities() {
		return mapViewTrackingUtilities;
	}

	public class MapActivityActions {

		/**
		 * The GPX's track becomes the route, and its last point the target.
		 */
		public void enterRoutePlanningModeGivenGpx(GPXUtilities.GPXFile gpxFile, LatLon from, PointDescription fromName,
				boolean useIntermediatePointsByDefault, boolean showMenu) {
			List<Location> points = gpxFile.getPoints();
			getRoutingHelper().setRoute(points);
			getRoutingHelper().setRoutePlanningMode(true);
			if (!points.isEmpty()) {
				getMyApplication().getTargetPointsHelper().setPointToNavigate(points.get(points.size() - 1));
			}
		}
	}

	public class MapViewTrackingUtilities {

		public void backToLocationImpl() {
			Location loc = getMyApplication().getLocationProvider().getLastKnownLocation();
			if (loc != null) {
				mapView.setLatLon(loc.getLatitude(), loc.getLongitude());
			}
		}

		/**
		 * The app switches its map controls here; the stand-in has no such controls.
		 */
		public void switchToRoutePlanningMode() {
		}
	}

	public static class MapActivityLayers {
		private final MapControlsLayer mapControlsLayer = new MapControlsLayer();
		private final MapInfoLayer mapInfoLayer;

		MapActivityLayers(ViewGroup sideWidgetPanel) {
			mapInfoLayer = new MapInfoLayer(sideWidgetPanel);
		}

		public MapControlsLayer getMapControlsLayer() {
			return mapControlsLayer;
		}

		public MapInfoLayer getMapInfoLayer() {
			return mapInfoLayer;
		}
	}

	public static class MapControlsLayer {
		private final MapRouteInfoMenu mapRouteInfoMenu = new MapRouteInfoMenu();

		public MapRouteInfoMenu getMapRouteInfoMenu() {
			return mapRouteInfoMenu;
		}
	}

	public static class MapRouteInfoMenu {
		private boolean visible;

		public void show() {
			visible = true;
		}

		public boolean isVisible() {
			return visible;
		}
	}

	/**
	 * Shows the registered side widgets in the map screen's panel, in their order.
	 */
	public static class MapInfoLayer {
		private final ViewGroup panel;
		private final List<TextInfoWidget> widgets = new ArrayList<>();
		private final List<Integer> orders = new ArrayList<>();

		MapInfoLayer(ViewGroup panel) {
			this.panel = panel;
		}

		public void registerSideWidget(TextInfoWidget widget, int menuIcon, int messageId, String key, boolean left, int priorityOrder) {
			int i = 0;
			while (i < orders.size() && orders.get(i) <= priorityOrder) {
				i++;
			}
			widgets.add(i, widget);
			orders.add(i, priorityOrder);
		}

		public void removeSideWidget(TextInfoWidget widget) {
			int i = widgets.indexOf(widget);
			if (i >= 0) {
				widgets.remove(i);
				orders.remove(i);
			}
		}

		public void recreateControls() {
			panel.removeAllViews();
			for (TextInfoWidget widget : widgets) {
				panel.addView(widget.getView());
			}
		}
	}
}
