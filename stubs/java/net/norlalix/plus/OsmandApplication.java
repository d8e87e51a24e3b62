// Stand-in for the map app (net.norlalix): its Application, holding the app's helpers and the fleet state.
package net.norlalix.plus;

import android.app.Application;
import android.widget.Toast;

import com.renrerex.NavigateRenrerex;

import net.norlalix.plus.routing.RoutingHelper;

public class OsmandApplication extends Application {
	private final OsmandSettings settings = new OsmandSettings(this);
	private final OsmAndLocationProvider locationProvider = new OsmAndLocationProvider(this);
	private final RoutingHelper routingHelper = new RoutingHelper();
	private final TargetPointsHelper targetPointsHelper = new TargetPointsHelper();
	private NavigateRenrerex renreRex;

	public OsmandSettings getSettings() {
		return settings;
	}

	public OsmAndLocationProvider getLocationProvider() {
		return locationProvider;
	}

	public RoutingHelper getRoutingHelper() {
		return routingHelper;
	}

	public TargetPointsHelper getTargetPointsHelper() {
		return targetPointsHelper;
	}

	public NavigateRenrerex getRenreRex() {
		return renreRex;
	}

	public void setRenreRex(NavigateRenrerex renreRex) {
		this.renreRex = renreRex;
	}

	public void showToastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void stopNavigation() {
		routingHelper.clearCurrentRoute(null, null);
		targetPointsHelper.removeAllWayPoints(false, false);
		settings.FOLLOW_THE_ROUTE.set(false);
	}
}
