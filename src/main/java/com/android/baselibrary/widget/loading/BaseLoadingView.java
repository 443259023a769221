/*
 * An ImageView that animates frame by frame. Each frame is a drawable whose name is a prefix
 * followed by a two-digit index, and its resource id is cached by that name. start() makes the
 * view visible and launches a background task that loops while mIsRunning is set. The task passes
 * frame ids to the UI thread, which decodes and shows each one. stop(), hiding the view or
 * detaching it (when mNeedDetached is set) clears the flag, and the loop ends at its next check.
 */
package com.android.baselibrary.widget.loading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.baselibrary.base.BaseApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionException;

/**
 * 菊花Loading
 */
public class BaseLoadingView extends ImageView {

    /**
     * Shared by all instances and keyed by full drawable name; it is read and written from both
     * the background task and the UI thread.
     */
    private static final ConcurrentHashMap<String, Integer> idsCacheMap = new ConcurrentHashMap<>();

    /**
     * 1000 ms over 36 frames gives 1000 / 36 = 27 ms per frame by integer division.
     */
    public static final AnimArguments NORMAL_ANIM = new AnimArguments("loading_anim_img_", 36, 1000);
    /**
     * 600 ms over 14 frames gives 42 ms per frame.
     */
    public static final AnimArguments PLAY_ANIM = new AnimArguments(getLoadingImgPrefix(), 14, 600);

    private static String getLoadingImgPrefix() {
        return "play_loading_anim_img_blue_";
    }

    protected AnimArguments mAnimArguments = PLAY_ANIM;
    private boolean mIsRunning;
    private boolean mNeedDetached = true;

    public BaseLoadingView(Context context) {
        this(context, null);
    }

    public BaseLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setImageResource(getLoadingResId(0));
    }

    public void start() {
        try {
            // Showing a hidden view first resets it to frame 0, so it does not resume on a stale
            // frame.
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
                setImageResource(getLoadingResId(0));
            }
            // The flag stops a second start() from launching another loop while one is running.
            if (!mIsRunning) {
                mIsRunning = true;
                new LoadingTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } catch (RejectedExecutionException rex) {
            rex.printStackTrace();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any non-VISIBLE state clears the flag, so the background loop exits on its next
        // iteration.
        if (visibility != VISIBLE) {
            mIsRunning = false;
        }
    }

    public void setAnimArguments(AnimArguments animArguments) {
        // Nulls are rejected because the frame loop and the id lookup read the fields without
        // checking.
        Objects.requireNonNull(animArguments, "动画参数 不允许设置null");
        mAnimArguments = animArguments;
    }

    public void stop() {
        stop(false);
    }

    /**
     * With isLoading true, the view stays visible but frozen on frame 0; otherwise it is removed
     * from layout.
     */
    public void stop(boolean isLoading) {
        mIsRunning = false;
        setImageResource(getLoadingResId(0));
        setVisibility(isLoading ? VISIBLE : GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mNeedDetached) {
            stop();
        }
    }

    protected int getLoadingResId(int i) {
        String indexStr;
        // Indexes are padded to two digits: 5 becomes "05" and 12 stays "12".
        if (i < 10) {
            indexStr = "0" + i;
        } else {
            indexStr = String.valueOf(i);
        }
        String key = mAnimArguments.defaultImagePrefix + indexStr;
        Integer id = idsCacheMap.get(key);
        // getIdentifier returns 0 for an unknown name, and 0 is not treated as cached, so a
        // missing frame is looked up again on every call.
        if (id == null || id == 0) {
            id = BaseApplication.getInstance().getResources().getIdentifier(key, "drawable", BaseApplication.getInstance().getPackageName());
            idsCacheMap.put(key, id);
        }
        return id;
    }

    /**
     * 以最省内存的方式读取本地资源的图片
     */
    private Bitmap readBitMap(int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and no alpha channel.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        //获取资源图片
        InputStream is = BaseApplication.getInstance().getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 组件是否需要自动detached，默认为true
     */
    public void setNeedDetached(boolean needDetached) {
        // Pass false to keep the animation running after the view leaves the window.
        this.mNeedDetached = needDetached;
    }

    private class LoadingTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Per-task frame counter, starting at 0 for each new task.
         */
        private int frame;

        LoadingTask() {
            super();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                while (mIsRunning && !isCancelled()) {
                    // Wraps around after the last index: with 14 frames, indexes 0 to 13 play and
                    // then 0 again.
                    if (frame == mAnimArguments.sumFrame) {
                        frame = 0;
                    }
                    publishProgress(getLoadingResId(frame++));
                    // If duration is smaller than sumFrame, the integer division gives 0 and
                    // frames are published without delay.
                    Thread.sleep(mAnimArguments.duration / mAnimArguments.sumFrame);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the UI thread, so each frame's bitmap is decoded there.
            if (values != null && values.length > 0) {
                setImageBitmap(readBitMap(values[0]));
            }
        }

    }

    /**
     * Fields are package-private and are read directly by the view and its task.
     */
    public static class AnimArguments {
        String defaultImagePrefix;
        int sumFrame;
        int duration;

        public AnimArguments(String defaultImagePrefix, int sumFrame, int duration) {
            this.defaultImagePrefix = defaultImagePrefix;
            this.sumFrame = sumFrame;
            this.duration = duration;
        }
    }

}
