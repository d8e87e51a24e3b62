// Stand-in for the map app (net.norlalix): its map animation; the move happens at once.
package net.norlalix.plus.views;

public class AnimateDraggingMapThread {
	private final OsmandMapTileView view;

	AnimateDraggingMapThread(OsmandMapTileView view) {
		this.view = view;
	}

	public void startMoving(double finalLat, double finalLon, int endZoom, boolean notifyListener) {
		view.setLatLon(finalLat, finalLon);
		view.setZoom(endZoom);
	}
}
