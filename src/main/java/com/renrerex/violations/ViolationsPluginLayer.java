/*
 * Draws RenreRex violation points and sounds an alarm when the location nears one. The plugin
 * pushes location fixes in through setLocation. initLayer must run before any drawing, because it
 * sets up the view, the context menu layer, the paint and the decoded icons. Each time the buffer
 * image is prepared, the layer reads the current points from the application. At zoom startZoom or
 * above, it first checks every point against the last fix for the alarm. It then draws an icon for
 * each point inside the tile box. A point's warningAlarmPlayed flag is the alarm state, and this
 * layer only ever sets it to true. The context menu and move provider methods offer nothing.
 */
package com.renrerex.violations;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renrerex.NavigateRenrerex;
import com.renrerex.parking.ParkingPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.norlalix.Location;
import net.norlalix.R;
import net.norlalix.data.LatLon;
import net.norlalix.data.PointDescription;
import net.norlalix.data.RotatedTileBox;
import net.norlalix.plus.OsmandApplication;
import net.norlalix.plus.activities.MapActivity;
import net.norlalix.plus.views.ContextMenuLayer;
import net.norlalix.plus.views.OsmandMapLayer;
import net.norlalix.plus.views.OsmandMapTileView;

/**
 * Draws an icon for each RenreRex violation point and sounds one alert per point when the
 * current location comes within WARNING_DISTANCE of it.
 */
class ViolationsPluginLayer extends OsmandMapLayer implements ContextMenuLayer.IContextMenuProvider, ContextMenuLayer.IMoveObjectProvider {

    /**
     * Distances come from Location.distanceTo and use a strict less-than test. For example, a
     * point 299 away triggers the alarm, but one exactly 300 away does not.
     */
    public static final int WARNING_DISTANCE = 300;

    /**
     * These keys are matched against ViolationPoint.getName() to pick an icon.
     */
    public static final String MAX_WEIGHT = "MAX_WEIGHT";
    public static final String MAX_HEIGHT = "MAX_HEIGHT";
    public static final String MAX_LENGHT = "MAX_LENGHT";
    public static final String MAX_WIDTH = "MAX_WIDTH";
    public static final String TRUCK_BLOCK = "TRUCK_BLOCK";

    private final MapActivity activity;
    /**
     * Below this zoom, onPrepareBufferImage returns early. So no icons are drawn and no alarm
     * check runs.
     */
    protected int startZoom = 6;
    private OsmandMapTileView view;
    private ContextMenuLayer contextMenuLayer;
    private Paint bitmapPaint;
    private Map<String, Bitmap> icons = new HashMap<>();
    /**
     * This is the latest fix from the plugin, and it stays null until the first one arrives.
     */
    private Location location;

    public ViolationsPluginLayer(MapActivity activity) {
        this.activity = activity;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public void initLayer(OsmandMapTileView view) {
        this.view = view;
        this.contextMenuLayer = view.getLayerByClass(ContextMenuLayer.class);
        bitmapPaint = new Paint();
        bitmapPaint.setDither(true);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        // Icons are decoded only after the view field is set, because getBitmap reads resources
        // through the view.
        initIcons();
    }

    private void initIcons() {
        icons.put(MAX_WEIGHT, getBitmap(R.mipmap.max_weight));
        icons.put(MAX_HEIGHT, getBitmap(R.mipmap.max_height));
        icons.put(MAX_LENGHT, getBitmap(R.mipmap.max_lenght));
        icons.put(MAX_WIDTH, getBitmap(R.mipmap.max_width));
        icons.put(TRUCK_BLOCK, getBitmap(R.mipmap.truck_block));
    }

    private Bitmap getBitmap(int resid) {
        return BitmapFactory.decodeResource(view.getResources(), resid);
    }

    @Override
    public void onDraw(Canvas canvas, RotatedTileBox tileBox, DrawSettings settings) {
        // Nothing is drawn here; the icons are painted in onPrepareBufferImage.
        if (contextMenuLayer.getMoveableObject() instanceof ParkingPoint) {
            contextMenuLayer.getMovableCenterPoint(tileBox);
        }
    }

    @Override
    public void onPrepareBufferImage(Canvas canvas, RotatedTileBox tb, DrawSettings settings) {
        // Null when the application has no RenreRex; null or empty means nothing is drawn and
        // no alarm is checked.
        List<ViolationPoint> allPoints = getAllPoints();
        if (allPoints != null && allPoints.size() != 0) {
            int zoom = tb.getZoom();
            if (zoom < startZoom) {
                return;
            }
            List<ViolationPoint> pointList = new ArrayList<>();
            // The alarm check uses every point, not just the visible ones, so an off-screen point
            // can still trigger it.
            warningAlarm(allPoints);
            for (ViolationPoint point : allPoints) {
                if (isLocationVisible(tb, point)) {
                    pointList.add(point);
                }
            }
            for (ViolationPoint point : pointList) {
                Bitmap icon = icons.get(point.getName());
                // A point whose name matches none of the icon keys is shown with the TRUCK_BLOCK
                // icon.
                if (icon == null) {
                    icon = icons.get(TRUCK_BLOCK);
                }
                // Half the icon size is subtracted so the bitmap is centred on the point. For
                // example, a 64x48 icon is drawn from (x-32, y-24).
                int w = icon.getWidth() / 2;
                int h = icon.getHeight() / 2;
                float x = tb.getPixXFromLonNoRot(point.getLongitude());
                float y = tb.getPixYFromLatNoRot(point.getLatitude());
                canvas.save();
                // Rotating by the negated map rotation around the point keeps the icon upright on
                // a rotated map. The save and restore calls limit this rotation to the one icon.
                canvas.rotate(-view.getRotate(), x, y);
                canvas.drawBitmap(icon, x - w, y - h, bitmapPaint);
                canvas.restore();
            }
        }
    }

    private void warningAlarm(List<ViolationPoint> allPoints) {
        // No position known yet, so no distance can be measured
        if (location == null) {
            return;
        }
        // A single flag means several points that come into range in the same pass produce only
        // one sound.
        boolean makeSound = false;
        for (ViolationPoint point : allPoints) {
            float distanceTo = location.distanceTo(point.getLocation());
            // Once a point's flag is set, it is skipped from then on, even if the location leaves
            // its range and comes back.
            if (!point.isWarningAlarmPlayed() && distanceTo < WARNING_DISTANCE) {
                point.setWarningAlarmPlayed(true);
                makeSound = true;
            }
        }
        if (makeSound) makeSound();
    }

    /**
     * Plays the default ringtone once on the ring stream; the player is released on completion, on
     * any exception, or at once when the ring volume is zero.
     */
    private void makeSound() {
        MediaPlayer mMediaPlayer = new MediaPlayer();
        try {
            Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            mMediaPlayer.setDataSource(activity, alert);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    mediaPlayer.release();
                }
            });
            final AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // When the ring volume is zero, the player is released at once without playing.
            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != 0) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
                mMediaPlayer.setLooping(false);
                // prepare() runs synchronously, so start() follows once the source is ready.
                mMediaPlayer.prepare();
                mMediaPlayer.start();
            } else {
                mMediaPlayer.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            mMediaPlayer.release();
        }
    }

    private boolean isLocationVisible(RotatedTileBox tb, ViolationPoint point) {
        return tb.containsLatLon(point.getLatitude(), point.getLongitude());
    }

    public List<ViolationPoint> getAllPoints() {
        OsmandApplication application = activity.getMyApplication();
        NavigateRenrerex renreRex = application.getRenreRex();
        // When the application has no RenreRex, this returns null, and the caller then draws
        // nothing.
        return renreRex == null ? null : renreRex.getViolationsPoints();
    }

    @Override
    public void destroyLayer() {

    }

    @Override
    public boolean drawInScreenPixels() {
        return false;
    }

    /**
     * This method collects no objects, so taps on the map never find violation points through this
     * layer.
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

    /**
     * No object is movable, so applyNewObjectPosition below does nothing.
     */
    @Override
    public boolean isObjectMovable(Object o) {
        return false;
    }

    @Override
    public void applyNewObjectPosition(@NonNull Object o, @NonNull LatLon position, @Nullable ContextMenuLayer.ApplyMovedObjectCallback callback) {

    }
}
