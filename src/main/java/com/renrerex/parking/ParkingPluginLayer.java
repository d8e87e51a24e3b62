/*
 * Draws the plugin's parking points as icons on the map and opens a detail dialog when a tap lands
 * near one. initLayer must run first: it stores the map view, looks up the context menu layer and
 * decodes the bitmaps that the drawing and tap code read. Drawing and hit-testing both ask the
 * plugin for its point list on every call, so they follow whatever list it currently holds. The
 * context-menu and move-object hooks add nothing and return null or false, so this layer offers
 * points to the user only through onSingleTap.
 */
package com.renrerex.parking;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.List;

import net.norlalix.R;
import net.norlalix.data.LatLon;
import net.norlalix.data.PointDescription;
import net.norlalix.data.RotatedTileBox;
import net.norlalix.plus.activities.MapActivity;
import net.norlalix.plus.views.ContextMenuLayer;
import net.norlalix.plus.views.OsmandMapLayer;
import net.norlalix.plus.views.OsmandMapTileView;

public class ParkingPluginLayer extends OsmandMapLayer implements ContextMenuLayer.IContextMenuProvider, ContextMenuLayer.IMoveObjectProvider {

    /**
     * Lowest map zoom at which points are drawn; below it onPrepareBufferImage draws nothing.
     */
    protected int startZoom = 6;
    private final MapActivity activity;
    private final RenreRexParkingPlugin plugin;
    private Paint paintIcon;
    private OsmandMapTileView view;
    private ContextMenuLayer contextMenuLayer;
    private Bitmap icon;
    private Bitmap parkingNoLimitIcon;
    private Paint bitmapPaint;
    private Bitmap pointSmall;

    public ParkingPluginLayer(MapActivity activity, RenreRexParkingPlugin plugin) {
        this.activity = activity;
        this.plugin = plugin;
    }

    /**
     * True when the point lies inside the tile box, so off-screen points are skipped before any
     * pixel maths.
     */
    private boolean isLocationVisible(RotatedTileBox tb, double latitude, double longitude) {
        return tb.containsLatLon(latitude, longitude);
    }


    /**
     * Must run before any drawing or tap, since the other methods use the view, bitmaps and paints
     * set here.
     */
    @Override
    public void initLayer(OsmandMapTileView view) {
        this.view = view;
        contextMenuLayer = this.view.getLayerByClass(ContextMenuLayer.class);
        icon = BitmapFactory.decodeResource(view.getResources(), R.drawable.map_poi_parking_pos_no_limit);
        pointSmall = BitmapFactory.decodeResource(view.getResources(),R.drawable.map_note_small);
        paintIcon = new Paint();
        parkingNoLimitIcon = BitmapFactory.decodeResource(view.getResources(), R.drawable.map_poi_parking_pos_no_limit);
        bitmapPaint = new Paint();
        // Dither, anti-alias and bitmap filtering smooth the icon when the rotated canvas
        // resamples it.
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
    public void onPrepareBufferImage(Canvas canvas, RotatedTileBox tb, DrawSettings settings) {
        // A null list means the app has no route point source yet, so nothing is drawn.
        if (plugin.getAllPoints() == null) {
            return;
        }

        if (tb.getZoom() >= startZoom) {
            initBoundIntersections(tb);

            // The list is fetched again here rather than reused from the null check above.
            for (ParkingPoint point : plugin.getAllPoints()) {
                if (isLocationVisible(tb, point.getLatitude(), point.getLongitude())) {
                    // Half the bitmap size, used to centre the icon on the point, e.g. a 40x40
                    // bitmap is drawn from 20 px left of and 20 px above the point.
                    int locationX = parkingNoLimitIcon.getWidth() / 2;
                    int locationY = parkingNoLimitIcon.getHeight() / 2;

                    float x = tb.getPixXFromLonNoRot(point.getLongitude());
                    float y = tb.getPixYFromLatNoRot(point.getLatitude());
                    // Counter-rotating around the point by the map rotation turns the icon against
                    // the map; save/restore keeps that rotation from carrying over to the next
                    // point.
                    canvas.save();
                    canvas.rotate(-view.getRotate(), x, y);
                    canvas.drawBitmap(icon, x - locationX, y - locationY, bitmapPaint);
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

    /**
     * Adds no objects, so the context menu never lists parking points from this layer.
     */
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

    /**
     * Returns false even after showing the dialog, so the tap is not reported as handled.
     */
    @Override
    public boolean onSingleTap(PointF point, RotatedTileBox tileBox) {
        ParkingPoint p = getParkingPointFromPoint(point, tileBox);
        if(p!=null) {
            PointInfoDialog dialog = new PointInfoDialog(activity, p);
            dialog.show();
        }
        return false;
    }

    /**
     * Returns the first point in list order whose touch box holds the tap, not the nearest one;
     * null if the list is null or nothing matches.
     */
    public ParkingPoint getParkingPointFromPoint(PointF point, RotatedTileBox tb) {
        if (plugin.getAllPoints() != null) {
            int ex = (int) point.x;
            int ey = (int) point.y;
            int compare = getRadiusPoi(tb);
            List<ParkingPoint> all = plugin.getAllPoints();
            for (ParkingPoint p : all) {

                double lat = p.getLatitude();
                double lon = p.getLongitude();

                // Uses the rotated pixel position, so hits follow the map as it is shown on
                // screen.
                int x = (int) tb.getPixXFromLatLon(lat, lon);
                int y = (int) tb.getPixYFromLatLon(lat, lon);

                if (calculateBelongs(ex, ey, x, y, compare)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * 20 scaled by screen density, e.g. density 1.5 gives 30 px.
     */
    public int getRadiusPoi(RotatedTileBox tb) {
        int r = 20;
        return (int) (r * tb.getDensity());
    }

    /**
     * The touch box is radius wide on each side, reaches radius/2 below the point and radius*3
     * above it (screen y grows downward). With radius 40, a tap 30 px right and 100 px above
     * passes: 30 <= 40, -100 <= 20, 100 <= 120.
     */
    private boolean calculateBelongs(int ex, int ey, int objx, int objy, int radius) {
        return Math.abs(objx - ex) <= radius && (ey - objy) <= radius / 2 && (objy - ey) <= radius * 3;
    }

}
