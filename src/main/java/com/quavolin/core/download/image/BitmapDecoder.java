/*
 * Decodes image bytes in two passes with BitmapFactory. The first pass reads only the bounds, the
 * loop picks a power-of-two sample size from them, and the second pass decodes the scaled pixels.
 * The byte range is given by offset and length and is read twice.
 */
package com.quavolin.core.download.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image bytes, optionally scaled down by a power of two so the result is not much larger
 * than the size asked for. Undecodable data, or too little memory, gives null.
 */
public class BitmapDecoder {

    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int offset, int length) {
        // With both sizes 0 the loop never runs, so the image is decoded at full size.
        return decodeSampledBitmapFromByteArray(data, offset, length, 0, 0);
    }

    /**
     * A reqWidth or reqHeight of 0 or less leaves that side unconstrained.
     */
    public static Bitmap decodeSampledBitmapFromByteArray(byte[] data, int offset, int length, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set this fills outWidth and outHeight without making pixels;
            // undecodable data leaves them negative, so the loop does not run.
            BitmapFactory.decodeByteArray(data, offset, length, options);
            int sampleSize = 1;
            // Halve while both sides stay at least the requested size.
            while ((reqWidth > 0 || reqHeight > 0)
                    && (reqWidth <= 0 || options.outWidth / (sampleSize * 2) >= reqWidth)
                    && (reqHeight <= 0 || options.outHeight / (sampleSize * 2) >= reqHeight)) {
                // Example: 1000x800 with a 200x200 request goes to 2 (500x400) and 4 (250x200),
                // then stops because 125 is below 200, so the image decodes at about 250x200.
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            // Returns null when the bytes cannot be decoded; only OutOfMemoryError is caught, so
            // other errors reach the caller.
            return BitmapFactory.decodeByteArray(data, offset, length, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
