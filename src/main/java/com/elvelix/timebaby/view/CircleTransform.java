/*
 * Glide bitmap transformation that crops an image to its largest centred square and paints that
 * square as an anti-aliased circle on a transparent ARGB_8888 bitmap, reusing one from Glide's
 * bitmap pool when it can.
 */
package com.elvelix.timebaby.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleTransform extends BitmapTransformation {

    public CircleTransform(Context context) {
        super(context);
    }

    /**
     * The requested outWidth and outHeight are not used; the result's side is always the source's
     * shorter side.
     */
    @Override protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // A 300x200 source gives size 200, x 50 and y 0, so the middle 200x200 square is kept.
        int size = Math.min(source.getWidth(), source.getHeight());
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;
        Bitmap bitmap = Bitmap.createBitmap(source, x, y, size, size);

        Bitmap dest = pool.get(size, size, Bitmap.Config.ARGB_8888);
        // The pool may have no bitmap of this size and config, so a new one is made instead.
        if (dest == null) {
            dest = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        canvas.drawCircle(r, r, r, paint);
        return dest;
    }


    /**
     * Every instance returns the same id, so Glide treats all circle crops as one transformation
     * in its cache keys.
     */
    @Override
    public String getId() {
        return getClass().getName();
    }
}
