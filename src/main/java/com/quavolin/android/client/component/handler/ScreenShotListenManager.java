/*
 * Watches the external images table and, on each change, reads the newest row to decide whether a
 * screenshot was just taken. startListen and stopListen pair the observer registration, and
 * mListening makes repeated calls do nothing. The observer's callbacks run on the main thread
 * through mHandler, so checkLatest queries there. mLastPath keeps one screenshot from being
 * reported once per change event it causes.
 */
package com.quavolin.android.client.component.handler;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Notices screenshots while listening: a new image in the media store whose path names a screenshot and that was
 * added in the last seconds is reported with its path.
 */
public class ScreenShotListenManager {
    /**
     * Matched against the lowercased path, so the case of the file name doesn't matter.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "截屏"};
    /**
     * An image added 12 seconds before the event gives an age of 12, which is over 10, so it is
     * skipped.
     */
    private static final long MAX_AGE_SECONDS = 10;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener mListener;
    private String mLastPath;
    private final ContentObserver mObserver = new ContentObserver(mHandler) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            checkLatest();
        }
    };
    private boolean mListening;

    private ScreenShotListenManager(Context context) {
        // The application context keeps this observer from holding on to an activity.
        mContext = context.getApplicationContext();
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    public void startListen() {
        if (!mListening) {
            mListening = true;
            mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mObserver);
        }
    }

    public void stopListen() {
        if (mListening) {
            mListening = false;
            mContext.getContentResolver().unregisterContentObserver(mObserver);
        }
    }

    private void checkLatest() {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        // Sorted newest first, only the first row is read. Try-with-resources closes the cursor on
        // every return.
        try (Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // DATE_ADDED is in seconds, so the clock is divided by 1000 to match. Now at 1000 s
            // and added at 995 s gives an age of 5.
            long age = System.currentTimeMillis() / 1000 - cursor.getLong(1);
            if (path == null || path.equals(mLastPath) || age > MAX_AGE_SECONDS) {
                return;
            }
            String lower = path.toLowerCase(Locale.US);
            for (String keyword : KEYWORDS) {
                if (lower.contains(keyword)) {
                    // The path is remembered only on a match. A repeat event for the same file is
                    // ignored, while a non-matching path leaves the last one in place.
                    mLastPath = path;
                    if (mListener != null) {
                        mListener.onShot(path);
                    }
                    return;
                }
            }
        } catch (SecurityException e) {
            // Without permission to read the media store no screenshot can be seen.
        }
    }
}
