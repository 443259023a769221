/*
 * Shared loader that asks the image pipeline for a decoded bitmap and applies it on the UI thread.
 * It shapes the bitmap and sets it on the view. Each public entry fixes the corner radius, circle
 * flag and placeholders, then calls load. Every request records its url per view. A result or
 * failure for a view whose last url has since changed is dropped, so a reused list row never shows
 * an older image.
 */
package com.android.baselibrary.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.request.ImageRequest;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads network images into plain ImageViews through Fresco's image pipeline (initialised by
 * FrescoUtil.init): placeholder while loading, error image on failure, optional rounded corners
 * (radius in dp) or circle crop. A view shows only the image of the last url asked for it.
 */
public class GlideUtils {
    /** Load type: a still bitmap. */
    public static final int LOAD_BITMAP = 0;

    /**
     * Single shared instance, so mLastUrls covers every view loaded through this class.
     */
    private static final GlideUtils INSTANCE = new GlideUtils();
    /**
     * Weak keys let a view that is gone be collected without clearing its entry by hand.
     */
    private final Map<ImageView, String> mLastUrls = new WeakHashMap<>();

    public static GlideUtils getInstance() {
        return INSTANCE;
    }

    public void LoadNewContextBitmap(Context context, String url, ImageView view, int placeholder, int error, int loadType) {
        load(context, url, view, placeholder, error, 0, false);
    }

    public void LoadContextRoundAndCeterCropBitmapDefault(Context context, String url, ImageView view, int placeholder, int error,
                                                         int loadType, int radius) {
        // Applied before loading, so the placeholder is scaled the same way as the final image.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        load(context, url, view, placeholder, error, radius, false);
    }

    public void LoadContextRoundBitmap(Context context, String url, ImageView view, int radius) {
        load(context, url, view, 0, 0, radius, false);
    }

    public void LoadContextCircleBitmap(Context context, String url, ImageView view, int placeholder, int error) {
        load(context, url, view, placeholder, error, 0, true);
    }

    private void load(final Context context, final String url, final ImageView view, int placeholder, final int error,
                      final int radius, final boolean circle) {
        // A resource id of 0 means no placeholder, and the view keeps its current image.
        if (placeholder != 0) {
            view.setImageResource(placeholder);
        }
        // Recorded even for an empty url, so a request still running for this view is ignored when
        // it finishes.
        mLastUrls.put(view, url);
        if (TextUtils.isEmpty(url)) {
            if (error != 0) {
                view.setImageResource(error);
            }
            return;
        }
        // The callback below runs on UiThreadImmediateExecutorService, so all view changes happen
        // on the main thread.
        DataSource source = Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), context);
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // A null bitmap or a stale url ends here with no change to the view.
                if (bitmap == null || !url.equals(mLastUrls.get(view))) {
                    return;
                }
                if (radius <= 0 && !circle) {
                    view.setImageBitmap(copyOf(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight()));
                    return;
                }
                // A laid-out view gets the centre of the image in its own shape, so no rounded
                // corner is cropped away; the radius is in the image's pixels.
                int w = view.getWidth(), h = view.getHeight();
                // Fitting needs a measured view; before layout, or for a circle, the whole bitmap
                // is used with scale 1.
                boolean fit = !circle && w > 0 && h > 0;
                // For an 800x600 bitmap in a 400x400 view, scale is min(2, 1.5) = 1.5, so cw = ch
                // = 600 and the crop starts at x = 100, y = 0.
                float scale = fit ? Math.min(bitmap.getWidth() / (float) w, bitmap.getHeight() / (float) h) : 1f;
                int cw = fit ? (int) (w * scale) : bitmap.getWidth();
                int ch = fit ? (int) (h * scale) : bitmap.getHeight();
                RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(),
                        copyOf(bitmap, (bitmap.getWidth() - cw) / 2, (bitmap.getHeight() - ch) / 2, cw, ch));
                if (circle) {
                    drawable.setCircular(true);
                } else {
                    // The dp radius is turned into image pixels: 8dp at density 2 with scale 1.5
                    // gives 24 px.
                    drawable.setCornerRadius(radius * context.getResources().getDisplayMetrics().density * scale);
                }
                view.setImageDrawable(drawable);
            }

            @Override
            protected void onFailureImpl(DataSource dataSource) {
                // A failed request shows the error image only if it is still the view's latest url
                // and an error resource was given.
                if (error != 0 && url.equals(mLastUrls.get(view))) {
                    view.setImageResource(error);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * A copy of the part of bitmap given, never bitmap itself: the pipeline recycles its bitmaps.
     */
    private static Bitmap copyOf(Bitmap bitmap, int x, int y, int width, int height) {
        Bitmap part = Bitmap.createBitmap(bitmap, x, y, width, height);
        // When createBitmap hands back the source, it is copied explicitly; a bitmap with no
        // config is copied as ARGB_8888.
        return part != bitmap ? part : bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
    }
}
