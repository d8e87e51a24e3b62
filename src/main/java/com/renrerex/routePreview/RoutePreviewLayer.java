/*
 * Map layer that draws numbered icons for the plugin's route points, kept upright on a rotating
 * map, once the zoom reaches startZoom. Drawing happens in onPrepareBufferImage, which reads
 * plugin.getAllPoints on each pass, builds each point's icon once and centres it on the point's
 * position inside the tile box. initLayer must run first, because it sets the view, the context
 * menu layer and the paint used for drawing. Taps go to onSingleTap, which opens a PointInfoDialog
 * for any parking point that getParkingPointFromPoint returns; the context menu and move callbacks
 * return fixed values.
 */
package com.renrerex.routePreview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrerex.model.RoutePoint;
import com.renrerex.parking.ParkingPoint;
import com.renrerex.parking.PointInfoDialog;
import com.renrerex.utils.BitmapUtils;

import java.util.List;

import net.norlalix.R;
import net.norlalix.data.LatLon;
import net.norlalix.data.PointDescription;
import net.norlalix.data.RotatedTileBox;
import net.norlalix.plus.activities.MapActivity;
import net.norlalix.plus.views.ContextMenuLayer;
import net.norlalix.plus.views.OsmandMapLayer;
import net.norlalix.plus.views.OsmandMapTileView;

public class RoutePreviewLayer extends OsmandMapLayer implements ContextMenuLayer.IContextMenuProvider, ContextMenuLayer.IMoveObjectProvider {

    private final MapActivity act;
    private final RoutePreviewPlugin plugin;
    private Bitmap icon;
    private Bitmap pointSmall;
    private OsmandMapTileView view;
    /**
     * Points are drawn only from zoom 6 upward; at zoom 5 this layer paints nothing.
     */
    protected int startZoom = 6;
    private Paint bitmapPaint;
    private ContextMenuLayer contextMenuLayer;
    private Paint paintIcon;


    public RoutePreviewLayer(MapActivity act, RoutePreviewPlugin plugin) {
        this.act = act;
        this.plugin = plugin;
    }


    private boolean isLocationVisible(RotatedTileBox tb, double latitude, double longitude) {
        return tb.containsLatLon(latitude, longitude);
    }

    @Override
    public void initLayer(OsmandMapTileView view) {
        this.view = view;
        // onDraw dereferences this field, so it relies on initLayer having run first.
        contextMenuLayer = view.getLayerByClass(ContextMenuLayer.class);

        pointSmall = BitmapUtils.getBitmap(act, R.drawable.map_note_small);
        paintIcon = new Paint();

        // Dither, anti-aliasing and bitmap filtering smooth the icons when the canvas is rotated
        // before drawing.
        bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
    }

    @Override
    public void onDraw(Canvas canvas, RotatedTileBox tileBox, DrawSettings settings) {

        if (contextMenuLayer.getMoveableObject() instanceof ParkingPoint) {
            contextMenuLayer.getMovableCenterPoint(tileBox);
        }
    }

    @Override
    public void onPrepareBufferImage(Canvas canvas, RotatedTileBox tileBox, DrawSettings settings) {

        List<RoutePoint> allPreviewRoutePoints = plugin.getAllPoints();
        int zoom = tileBox.getZoom();
        if (allPreviewRoutePoints != null && zoom >= startZoom) {

            for (RoutePoint p : allPreviewRoutePoints) {

                // Icons are built once and cached on the point until the plugin shows another list.
                // The number on an icon is its position in the plugin's list; equal points share
                // the first matching index.
                if (p.getIcon() == null) {
                    String idx = String.valueOf(plugin.getAllPoints().indexOf(p));
                    p.setIcon(BitmapUtils.getBitmapWithText(RoutePreviewPlugin.icons.get(p.getTypeEnum()), idx, act));
                }

                if (isLocationVisible(tileBox, p.getLatitude(), p.getLongitude())) {

                    // Half the icon's width and height shift the bitmap so its centre sits on the
                    // point. For example, a 40x30 icon at pixel (200,100) is drawn from (180,85).
                    int marginX = p.getIcon().getWidth() / 2;
                    int marginY = p.getIcon().getHeight() / 2;

                    // Unrotated pixel coordinates are used because the canvas is then rotated back
                    // around this same pixel.
                    float locationX = tileBox.getPixXFromLonNoRot(p.getLongitude());
                    float locationY = tileBox.getPixYFromLatNoRot(p.getLatitude());
                    // keep the icon upright regardless of map rotation
                    canvas.save();
                    canvas.rotate(-view.getRotate(), locationX, locationY);
                    canvas.drawBitmap(p.getIcon(), locationX - marginX, locationY - marginY, bitmapPaint);
                    canvas.restore();
                }
            }
        }
    }

    @Override
    public void destroyLayer() {

    }

    @Override
    public boolean drawInScreenPixels() {
        return false;
    }

    @Override
    public void collectObjectsFromPoint(PointF point, RotatedTileBox tileBox, List<Object> o, boolean unknownLocation) {

    }

    @Override
    public LatLon getObjectLocation(Object o) {
        return null;
    }

    @Override
    public PointDescription getObjectName(Object o) {
        return null;
    }

    @Override
    public boolean disableSingleTap() {
        return false;
    }

    /**
     * Returns false in every case, so the tap is not consumed and other layers still receive it.
     */
    @Override
    public boolean onSingleTap(PointF point, RotatedTileBox tileBox) {

        ParkingPoint p = getParkingPointFromPoint(point, tileBox);
        if (p != null) {
            PointInfoDialog dialog = new PointInfoDialog(act, p);
            dialog.show();
        }
        return false;
    }

    public ParkingPoint getParkingPointFromPoint(PointF point, RotatedTileBox tb) {
        return null;
    }

    /**
     * A base radius of 20 scaled by screen density and truncated to an int: density 2.0 gives 40
     * pixels, and density 1.5 gives 30.
     */
    public int getRadiusPoi(RotatedTileBox tb) {
        int r = 20;
        return (int) (r * tb.getDensity());
    }

    /**
     * A tap counts as a hit when it lies within radius horizontally of the object's pixel, at most
     * radius/2 below it and at most 3*radius above it. With radius 20 that is 20 px to either
     * side, 10 px below and 60 px above.
     */
    private boolean calculateBelongs(int ex, int ey, int objx, int objy, int radius) {
        return Math.abs(objx - ex) <= radius && (ey - objy) <= (radius / 2)
                && (objy - ey) <= 3 * radius;
    }

    @Override
    public boolean disableLongPressOnMap() {
        return false;
    }

    @Override
    public boolean isObjectClickable(Object o) {
        return false;
    }

    @Override
    public boolean runExclusiveAction(@Nullable Object o, boolean unknownLocation) {
        return false;
    }

    @Override
    public boolean isObjectMovable(Object o) {
        return false;
    }

    @Override
    public void applyNewObjectPosition(@NonNull Object o, @NonNull LatLon position, @Nullable ContextMenuLayer.ApplyMovedObjectCallback callback) {

    }
}
