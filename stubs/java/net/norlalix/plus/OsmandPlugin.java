// Stand-in for the map app (net.norlalix): the base of its plug-ins and the app's plug-in list.
package net.norlalix.plus;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import net.norlalix.Location;
import net.norlalix.plus.activities.MapActivity;

public abstract class OsmandPlugin {
	private static final List<OsmandPlugin> allPlugins = new ArrayList<>();

	public abstract String getId();

	public abstract String getName();

	public abstract String getDescription();

	public abstract int getAssetResourceName();

	public Class<? extends Activity> getSettingsActivity() {
		return null;
	}

	public void registerLayers(MapActivity activity) {
	}

	public void updateLocation(Location location) {
	}

	/**
	 * The app's plug-in list: the plug-ins that the app has loaded, in the order they were added.
	 */
	public static List<OsmandPlugin> getAvailablePlugins() {
		return allPlugins;
	}

	@SuppressWarnings("unchecked")
	public static <T extends OsmandPlugin> T getPlugin(Class<T> clz) {
		for (OsmandPlugin plugin : allPlugins) {
			if (clz.isInstance(plugin)) {
				return (T) plugin;
			}
		}
		return null;
	}
}
