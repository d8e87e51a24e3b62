// Stand-in for the map app (net.norlalix): the navigation target.
package net.norlalix.plus;

import net.norlalix.Location;

public class TargetPointsHelper {
	private Location pointToNavigate;

	public Location getPointToNavigate() {
		return pointToNavigate;
	}

	public void setPointToNavigate(Location pointToNavigate) {
		this.pointToNavigate = pointToNavigate;
	}

	public void removeAllWayPoints(boolean updateRoute, boolean clearBackup) {
		pointToNavigate = null;
	}

	public boolean checkPointToNavigateShort() {
		return pointToNavigate != null;
	}
}
