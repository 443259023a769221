/*
 * Puts remote images into views and listeners. Every download overload funnels into one private
 * download method. It records the url the view now waits for, tries the memory cache, shows a
 * placeholder on a miss and hands a DownloadRequest to the queue built in the singleton's
 * constructor. Results come back through the static setBitmapForView and callback methods.
 * setBitmapForView drops any bitmap whose url is no longer the one recorded for that view, so the
 * latest download call on a view wins. The url map is unsynchronized, so download and
 * setBitmapForView must run on the main thread.
 */
package com.quavolin.core.download.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.R;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by url into views: memory cache first (on the calling thread), then ImageRequestQueue's
 * disc cache and download threads; the result is set on the view on the main thread. A view's
 * R.id.custom_image tag (a CustomConfig) reshapes its image, and its R.id.imageview_atts tag tells
 * whether the image is its src or its background.
 */
public class ImageDownloader {

    /**
     * The shape a CustomConfig gives the image; its name also goes into the cache key through
     * getKey.
     */
    public enum BitmapStyle {
        CORNER, ROUND
    }

    /** The size to decode to (px); the image is scaled down by powers of two towards it. */
    public static class BitmapConfig {
        public int width;
        public int height;

        public BitmapConfig(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /** How to reshape the image: its style and corner radius (px). */
    public static class CustomConfig {
        final BitmapStyle style;
        final int radius;

        public CustomConfig(BitmapStyle style, int radius) {
            this.style = style;
            this.radius = radius;
        }

        /**
         * placeholderKeepIntact: the placeholder stays as drawn; this loader never reshapes
         * placeholders, so either value gives that.
         */
        public CustomConfig(BitmapStyle style, int radius, boolean placeholderKeepIntact) {
            this(style, radius);
        }

        /** The cache key of url reshaped this way. */
        public String getKey(String url) {
            // Reshaped images are cached apart from the plain one: url img with ROUND and radius
            // 10 gives the key img#ROUND10.
            return url + "#" + style + radius;
        }
    }

    /** One image to load; the queue fills in the bitmap and delivers it. */
    public static class DownloadRequest implements Comparable<DownloadRequest> {
        public String url;
        public String localPath;
        public View view;
        public ImageDownloadStateListener listener;
        public CustomConfig customConfig;
        public BitmapConfig config;
        public boolean doAnim;
        private Bitmap mBitmap;
        private ImageRequestQueue mQueue;
        /**
         * Set through setSequence; only compareTo reads it, to order pending requests.
         */
        private int mSequence;

        public Bitmap getBitmap() {
            return mBitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        /**
         * Never: a dropped request would leave its url in flight in the queue for good; a result
         * the view no longer wants is skipped by setBitmapForView instead.
         */
        public boolean isCanceled() {
            return false;
        }

        public void setQueue(ImageRequestQueue queue) {
            mQueue = queue;
        }

        public void setSequence(int sequence) {
            mSequence = sequence;
        }

        public void finish() {
            // Hands the request back to the queue it was added to; setQueue must have been called
            // first, or this throws on the null queue.
            mQueue.finish(this);
        }

        /** Newest first: in a scrolled list the rows on screen asked last. */
        @Override
        public int compareTo(DownloadRequest other) {
            // The arguments are swapped to sort in descending order: with sequences 3 and 7,
            // Integer.compare(7, 3) is positive for the request numbered 3, so 7 comes first.
            return Integer.compare(other.mSequence, mSequence);
        }
    }

    private static ImageDownloader sInstance;
    /** The url each view waits for (main thread only). */
    private static final Map<View, String> sViewUrls = new WeakHashMap<>();
    private final BitmapCache mCache;
    private final ImageRequestQueue mQueue;

    private ImageDownloader() {
        mCache = new BitmapCache(BloomBaseApplication.getInstance());
        mQueue = new ImageRequestQueue(mCache, new CustomBitmapMaker());
        mQueue.start();
    }

    public static synchronized ImageDownloader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageDownloader();
        }
        return sInstance;
    }

    public void download(View view, String url) {
        download(view, url, 0, null, false, false, null);
    }

    /** Calls listener with the bitmap of url; no view is touched. */
    public void download(String url, ImageDownloadStateListener listener) {
        download(null, url, 0, null, false, false, listener);
    }

    public void download(ImageView view, String url, int placeholder, CustomConfig customConfig) {
        download(view, url, placeholder, customConfig, true, false, null);
    }

    /**
     * doAnim fades the image in; fitView decodes it down towards the view's size.
     */
    public void download(ImageView view, String url, int placeholder, boolean doAnim, boolean fitView) {
        download(view, url, placeholder, null, doAnim, fitView, null);
    }

    public void download(ImageView view, String url, int placeholder, ImageView.ScaleType scaleType, boolean doAnim, boolean fitView) {
        view.setScaleType(scaleType);
        download(view, url, placeholder, null, doAnim, fitView, null);
    }

    private void download(View view, String url, int placeholder, CustomConfig customConfig, boolean doAnim, boolean fitView,
                          ImageDownloadStateListener listener) {
        // An explicit customConfig wins over the view's R.id.custom_image tag; the tag is read
        // only when none was passed.
        if (customConfig == null && view != null && view.getTag(R.id.custom_image) instanceof CustomConfig) {
            customConfig = (CustomConfig) view.getTag(R.id.custom_image);
        }
        if (view != null) {
            // Recorded before the cache lookup, so setBitmapForView drops a slower result for an
            // earlier url on this view even when this url hits the cache.
            sViewUrls.put(view, url);
        }
        // An empty or null url skips the cache and ends in LOAD_ERROR below.
        Bitmap cached = TextUtils.isEmpty(url) ? null : mCache.getBitmapFromMemoryCache(url, customConfig);
        if (cached != null) {
            // A cache hit is set at once, never faded in, and no request is queued.
            setBitmapForView(view, cached, url, false);
            callback(listener, cached, ImageDownloadStateListener.LOAD_SUCCESS);
            return;
        }
        // The placeholder is shown only on a miss and only on an ImageView; a background target
        // keeps what it had.
        if (placeholder != 0 && view instanceof ImageView) {
            ((ImageView) view).setImageResource(placeholder);
        }
        if (TextUtils.isEmpty(url)) {
            // The view now waits for this empty url, so any earlier download for it is discarded
            // as well.
            callback(listener, null, ImageDownloadStateListener.LOAD_ERROR);
            return;
        }
        DownloadRequest request = new DownloadRequest();
        request.url = url;
        request.view = view;
        request.listener = listener;
        request.customConfig = customConfig;
        request.doAnim = doAnim;
        request.config = fitView ? viewSize(view) : null;
        mQueue.add(request);
    }

    /** The view's size, measured or from its layout params; null when neither is known. */
    private static BitmapConfig viewSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view that is not measured yet falls back to its layout params. MATCH_PARENT and
        // WRAP_CONTENT are negative, so they count as unknown: params of 200 by WRAP_CONTENT give
        // BitmapConfig(200, -2).
        int width = view.getWidth() > 0 ? view.getWidth() : params != null ? params.width : 0;
        int height = view.getHeight() > 0 ? view.getHeight() : params != null ? params.height : 0;
        return width > 0 || height > 0 ? new BitmapConfig(width, height) : null;
    }

    /**
     * Shows the loading picture of the player: the VIP one or the normal one.
     */
    public void loadGif(ImageView view, boolean isVip, int vipResId, int normalResId) {
        view.setImageResource(isVip ? vipResId : normalResId);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Sets bitmap on view if the view still waits for url: as its image when it is an ImageView
     * whose image attribute is src (or unnamed), else as its background.
     */
    public static void setBitmapForView(View view, Bitmap bitmap, String url, boolean doAnim) {
        // Nothing is set for a null view (a listener-only download), a null bitmap, or a view that
        // has since been given another url.
        if (view == null || bitmap == null || !TextUtils.equals(sViewUrls.get(view), url)) {
            return;
        }
        Object atts = view.getTag(R.id.imageview_atts);
        // The tag is matched by substring, so any value whose text holds src, such as android:src,
        // counts as src. Any other value, or a view that is not an ImageView, gets a background
        // drawable.
        if (view instanceof ImageView && (atts == null || atts.toString().contains("src"))) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        }
        if (doAnim) {
            // Fades from fully transparent to opaque over 300 ms.
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(300);
            view.startAnimation(fadeIn);
        }
    }

    /** state: ImageDownloadStateListener.LOADING, LOAD_SUCCESS or LOAD_ERROR. */
    public static void callback(ImageDownloadStateListener listener, Bitmap bitmap, int state) {
        if (listener == null) {
            return;
        }
        // Any state other than LOADING and LOAD_SUCCESS, LOAD_ERROR included, reaches loadFailed.
        if (state == ImageDownloadStateListener.LOADING) {
            listener.loading();
        } else if (state == ImageDownloadStateListener.LOAD_SUCCESS) {
            listener.loadSuccess(bitmap);
        } else {
            listener.loadFailed();
        }
    }

    /** The success of a request with a local path: also told with that path. */
    public static void callback(ImageDownloadStateListener listener, Bitmap bitmap, int state, String localPath) {
        // Only success is reported here; loading and failure states are ignored by this overload.
        if (listener != null && state == ImageDownloadStateListener.LOAD_SUCCESS) {
            listener.loadSuccess(bitmap, localPath);
        }
    }

    /** The success of a request for a view: also told with the view. */
    public static void callback(View view, ImageDownloadStateListener listener, Bitmap bitmap, int state, String localPath) {
        if (listener != null && state == ImageDownloadStateListener.LOAD_SUCCESS) {
            // As above, only success is passed on, together with the view the image was meant for.
            listener.loadSuccess(view, bitmap, localPath);
        }
    }
}
