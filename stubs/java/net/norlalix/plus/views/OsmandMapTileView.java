// Stand-in for the map app (net.norlalix): its map view. It holds the layers in z-order, the
// centre, zoom and rotation, draws the layers onto a Canvas and hands a tap to them.
package net.norlalix.plus.views;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norlalix.data.RotatedTileBox;

public class OsmandMapTileView {
	private final Activity activity;
	private final List<OsmandMapLayer> layers = new ArrayList<>();
	private final Map<OsmandMapLayer, Float> zOrders = new HashMap<>();
	private final AnimateDraggingMapThread animatedDraggingThread = new AnimateDraggingMapThread(this);
	private double latitude;
	private double longitude;
	private int zoom = 12;
	private float rotate;

	public OsmandMapTileView(Activity activity) {
		this.activity = activity;
	}

	public void addLayer(OsmandMapLayer layer, float zOrder) {
		zOrders.put(layer, zOrder);
		layers.add(layer);
		layers.sort((a, b) -> Float.compare(zOrders.get(a), zOrders.get(b)));
		layer.initLayer(this);
	}

	public void removeLayer(OsmandMapLayer layer) {
		layers.remove(layer);
		zOrders.remove(layer);
		layer.destroyLayer();
	}

	public List<OsmandMapLayer> getLayers() {
		return layers;
	}

	@SuppressWarnings("unchecked")
	public <T extends OsmandMapLayer> T getLayerByClass(Class<T> cl) {
		for (OsmandMapLayer layer : layers) {
			if (cl.isInstance(layer)) {
				return (T) layer;
			}
		}
		return null;
	}

	public Resources getResources() {
		return activity.getResources();
	}

	public AnimateDraggingMapThread getAnimatedDraggingThread() {
		return animatedDraggingThread;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLatLon(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public int getZoom() {
		return zoom;
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
	}

	public float getRotate() {
		return rotate;
	}

	public void setRotate(float rotate) {
		this.rotate = rotate;
	}

	public RotatedTileBox getCurrentRotatedTileBox() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return new RotatedTileBox(latitude, longitude, zoom, rotate, dm.widthPixels, dm.heightPixels, dm.density);
	}

	public void drawLayers(Canvas canvas) {
		for (OsmandMapLayer layer : layers) {
			drawLayer(canvas, layer);
		}
	}

	public void drawLayer(Canvas canvas, OsmandMapLayer layer) {
		RotatedTileBox tileBox = getCurrentRotatedTileBox();
		OsmandMapLayer.DrawSettings settings = new OsmandMapLayer.DrawSettings();
		layer.onPrepareBufferImage(canvas, tileBox, settings);
		layer.onDraw(canvas, tileBox, settings);
	}

	/**
	 * Each layer gets the tap, top layer first, until one takes it.
	 */
	public boolean onSingleTap(PointF point) {
		RotatedTileBox tileBox = getCurrentRotatedTileBox();
		for (int i = layers.size() - 1; i >= 0; i--) {
			if (layers.get(i).onSingleTap(point, tileBox)) {
				return true;
			}
		}
		return false;
	}
}
