/*
 * Draws a bitmap into a new ARGB_8888 bitmap through a BitmapShader, clipped to a rounded
 * rectangle. For ROUND the output is the shorter side squared and the shader is shifted so the
 * centre of the source fills it; for any other style the output keeps the source size and uses the
 * config's radius. The source bitmap is only read, and the new bitmap is returned whenever a style
 * is set.
 */
package com.quavolin.core.download.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Reshapes a downloaded bitmap as its CustomConfig asks: CORNER rounds the corners by the
 * config's radius (px), ROUND crops the centre square to a circle.
 */
public class CustomBitmapMaker {

    /**
     * A null bitmap or config gives the bitmap back unchanged.
     */
    public Bitmap createCustomBitmap(Bitmap bitmap, ImageDownloader.CustomConfig config) {
        if (bitmap == null || config == null || config.style == null) {
            return bitmap;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        float left = 0, top = 0, radius = config.radius;
        if (config.style == ImageDownloader.BitmapStyle.ROUND) {
            int side = Math.min(width, height);
            // The offsets are zero or negative and move the shader so the middle square lands at
            // the origin; a 300x200 source gives side 200, left -50, top 0 and radius 100, a
            // circle of its middle 200x200.
            left = (side - width) / 2f;
            top = (side - height) / 2f;
            width = height = side;
            radius = side / 2f;
        }
        // ARGB_8888 keeps the area outside the rounded shape transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // CLAMP only matters outside the source's edges, which the drawn rectangle never reaches.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setTranslate(left, top);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }
}
