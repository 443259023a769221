/*
 * Two decoding attempts for a local path: first a platform video thumbnail, then a two-pass image
 * decode that reads only the size first, to choose a power-of-two subsample.
 */
package com.quavolin.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;

/**
 * Small pictures of local files, for the image loader's non-http urls.
 */
public class ThumbnailUtils {

    private static final int MAX_SIDE = 512;

    /**
     * A frame of the video at path, or else the image at path scaled down to about MAX_SIDE;
     * null when it is neither.
     */
    public static Bitmap getThumbnailBitmap(String path) {
        Bitmap bitmap = android.media.ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            return bitmap;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: outWidth and outHeight are filled without allocating pixels; for an
        // undecodable file they are -1, so the loop never runs and the final decode returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Doubles while one more halving would still leave the long side at least MAX_SIDE, so it
        // ends between 512 and 1023: a 3000 px side stops at sample 4, about 750 px.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
