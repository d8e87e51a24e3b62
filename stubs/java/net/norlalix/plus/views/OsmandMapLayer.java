// Stand-in for the map app (net.norlalix): the base of its map layers.
package net.norlalix.plus.views;

import android.graphics.Canvas;
import android.graphics.PointF;

import net.norlalix.data.RotatedTileBox;

public abstract class OsmandMapLayer {

	public abstract void initLayer(OsmandMapTileView view);

	public abstract void onDraw(Canvas canvas, RotatedTileBox tileBox, DrawSettings settings);

	public void onPrepareBufferImage(Canvas canvas, RotatedTileBox tileBox, DrawSettings settings) {
	}

	public abstract void destroyLayer();

	public abstract boolean drawInScreenPixels();

	public boolean onSingleTap(PointF point, RotatedTileBox tileBox) {
		return false;
	}

	/**
	 * The app keeps labels from overlapping here; the stand-in draws no labels.
	 */
	protected void initBoundIntersections(RotatedTileBox tileBox) {
	}

	public static class DrawSettings {
	}
}
