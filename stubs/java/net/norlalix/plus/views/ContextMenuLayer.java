// Stand-in for the map app (net.norlalix): the layer of its context menu and of moving objects.
package net.norlalix.plus.views;

import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.List;

import net.norlalix.data.LatLon;
import net.norlalix.data.PointDescription;
import net.norlalix.data.RotatedTileBox;

public class ContextMenuLayer extends OsmandMapLayer {

	/**
	 * The stand-in has no drag mode, so no object is being moved.
	 */
	public Object getMoveableObject() {
		return null;
	}

	/**
	 * A moved object stays at the centre of the screen.
	 */
	public PointF getMovableCenterPoint(RotatedTileBox tb) {
		return new PointF(tb.getPixWidth() / 2f, tb.getPixHeight() / 2f);
	}

	@Override
	public void initLayer(OsmandMapTileView view) {
	}

	@Override
	public void onDraw(Canvas canvas, RotatedTileBox tileBox, DrawSettings settings) {
	}

	@Override
	public void destroyLayer() {
	}

	@Override
	public boolean drawInScreenPixels() {
		return true;
	}

	public interface IContextMenuProvider {

		void collectObjectsFromPoint(PointF point, RotatedTileBox tileBox, List<Object> o, boolean unknownLocation);

		LatLon getObjectLocation(Object o);

		PointDescription getObjectName(Object o);

		boolean disableSingleTap();

		boolean disableLongPressOnMap();

		boolean isObjectClickable(Object o);

		boolean runExclusiveAction(Object o, boolean unknownLocation);
	}

	public interface IMoveObjectProvider {

		boolean isObjectMovable(Object o);

		void applyNewObjectPosition(Object o, LatLon position, ApplyMovedObjectCallback callback);
	}

	public interface ApplyMovedObjectCallback {
	}
}
