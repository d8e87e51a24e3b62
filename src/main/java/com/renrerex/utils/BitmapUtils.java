/*
 * Loads drawable resources as bitmaps and stamps centred, outlined text onto a copy of one.
 */
package com.renrerex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class BitmapUtils {

    public static Bitmap getBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * The icon with the text drawn in its middle, white with a dark outline so it reads on any
     * icon colour.
     */
    public static Bitmap getBitmapWithText(int iconRes, String text, Context context) {
        // A mutable ARGB copy is needed because a Canvas can only draw into a mutable bitmap; the
        // decoded resource itself is left untouched.
        Bitmap bitmap = getBitmap(context, iconRes).copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(bitmap.getHeight() / 2f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        float x = bitmap.getWidth() / 2f;
        // Ascent is negative and descent positive, so subtracting their mean centres the glyphs
        // vertically: with an ascent of -18 and a descent of 5, the baseline sits 6.5 px below the
        // middle.
        float y = bitmap.getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        // The outline is drawn first and the fill on top of it, so the fill covers the inner half
        // of the stroke and leaves a black rim of h/24 on each side, 2 px on a 48 px icon.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(bitmap.getHeight() / 12f);
        paint.setColor(Color.BLACK);
        canvas.drawText(text, x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(text, x, y, paint);
        return bitmap;
    }
}
