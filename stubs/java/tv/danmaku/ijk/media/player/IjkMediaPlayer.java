// Stand-in for the ijkplayer native engine (tv.danmaku.ijk.media.player): it decodes nothing; it checks the source, takes its duration and runs a clock.
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Map;

/**
 * Prepares on a background thread: an m3u8 playlist (over http or a local file) lasts the sum of its EXTINF lines;
 * another http source must answer a ranged GET and a local file must exist, and either lasts one second per
 * BYTES_PER_SECOND bytes. Results and every callback arrive on the main thread; while started the position advances
 * with the main looper's clock (SystemClock.uptimeMillis) times the speed, and completion fires at the end.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    /** The stand-in's rule for sources without a playlist: 2 KiB of data is one second of media. */
    private static final long BYTES_PER_SECOND = 2048;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private String mPath;
    private Map<String, String> mHeaders;
    private boolean mReleased, mPrepared, mPlaying, mRendered;
    private long mDuration, mBase, mStartUptime;
    private float mSpeed = 1f;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;

    private final Runnable mCompletion = new Runnable() {
        @Override
        public void run() {
            mBase = mDuration;
            mPlaying = false;
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
        }
    };

    @Override
    public void setDataSource(String path, Map<String, String> headers) {
        mPath = path;
        mHeaders = headers;
    }

    /** The source last set, as the engine's getDataSource gives it. */
    public String getDataSource() {
        return mPath;
    }

    @Override
    public void prepareAsync() {
        final String path = mPath;
        final Map<String, String> headers = mHeaders;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration;
                try {
                    // The duration comes from the byte-size rule or from the playlist's EXTINF
                    // sum, never from the stream itself, unlike ijkplayer, which reads it from the
                    // demuxed media. For example, a 204800-byte file gives 204800 * 1000 / 2048 =
                    // 100000 ms.
                    duration = probe(path, headers);
                } catch (IOException | RuntimeException e) {
                    duration = -1;
                }
                final long result = duration;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mReleased) return;
                        if (result < 0) {
                            if (mOnErrorListener != null) mOnErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO);
                            return;
                        }
                        mDuration = result;
                        mPrepared = true;
                        if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(IjkMediaPlayer.this);
                    }
                });
            }
        }, "IjkMediaPlayer-prepare").start();
    }

    private static long probe(String path, Map<String, String> headers) throws IOException {
        boolean playlist = path.split("\\?")[0].toLowerCase(Locale.US).endsWith(".m3u8");
        if (path.startsWith("http://") || path.startsWith("https://")) {
            HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
            try {
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                if (headers != null) {
                    for (Map.Entry<String, String> e : headers.entrySet()) c.setRequestProperty(e.getKey(), e.getValue());
                }
                if (!playlist) c.setRequestProperty("Range", "bytes=0-0");
                if (c.getResponseCode() >= 400) throw new IOException("HTTP " + c.getResponseCode() + " for " + path);
                if (playlist) return playlistDuration(c.getInputStream());
                String range = c.getHeaderField("Content-Range");
                long size = range != null && range.contains("/")
                        ? Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim()) : c.getContentLengthLong();
                if (size <= 0) throw new IOException("no length for " + path);
                return size * 1000 / BYTES_PER_SECOND;
            } finally {
                c.disconnect();
            }
        }
        File file = new File(path.startsWith("file:") ? Uri.parse(path).getPath() : path);
        if (!file.isFile()) throw new FileNotFoundException(path);
        return playlist ? playlistDuration(new FileInputStream(file)) : file.length() * 1000 / BYTES_PER_SECOND;
    }

    /** Sums the #EXTINF:seconds, lines of a media playlist, in milliseconds. */
    private static long playlistDuration(InputStream in) throws IOException {
        double seconds = 0;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("#EXTINF:")) seconds += Double.parseDouble(line.substring(8).split(",")[0].trim());
            }
        }
        if (seconds <= 0) throw new IOException("playlist without EXTINF");
        return (long) (seconds * 1000);
    }

    @Override
    public void start() {
        if (!mPrepared || mPlaying) return;
        if (mBase >= mDuration) mBase = 0;
        mPlaying = true;
        mStartUptime = SystemClock.uptimeMillis();
        scheduleCompletion();
        if (!mRendered) {
            mRendered = true;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // VIDEO_RENDERING_START is the only info code this stub ever posts, and only
                    // on the first start in the object's life, since mRendered is never reset.
                    // ijkplayer also sends MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END
                    // when its network buffer runs low, which never happens here.
                    if (!mReleased && mOnInfoListener != null) mOnInfoListener.onInfo(IjkMediaPlayer.this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
                }
            });
        }
    }

    private void scheduleCompletion() {
        MAIN.removeCallbacks(mCompletion);
        MAIN.postAtTime(mCompletion, mStartUptime + (long) ((mDuration - mBase) / mSpeed));
    }

    @Override
    public void pause() {
        if (!mPlaying) return;
        mBase = getCurrentPosition();
        mPlaying = false;
        MAIN.removeCallbacks(mCompletion);
    }

    @Override
    public void stop() {
        pause();
        mPrepared = false;
    }

    @Override
    public void release() {
        stop();
        mReleased = true;
    }

    @Override
    public void seekTo(long msec) {
        if (!mPrepared) return;
        // The position jumps to exactly msec, clamped to 0..duration, and the completion time is
        // rescheduled at once. By default ijkplayer lands on a nearby keyframe and reports the new
        // position only after the seek has finished.
        mBase = Math.max(0, Math.min(msec, mDuration));
        if (mPlaying) {
            mStartUptime = SystemClock.uptimeMillis();
            scheduleCompletion();
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!mReleased && mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    public void setSpeed(float speed) {
        if (mPlaying) {
            mBase = getCurrentPosition();
            mStartUptime = SystemClock.uptimeMillis();
            mSpeed = speed;
            scheduleCompletion();
        } else {
            mSpeed = speed;
        }
    }

    @Override
    public boolean isPlaying() {
        return mPlaying;
    }

    @Override
    public long getCurrentPosition() {
        if (!mPlaying) return mBase;
        return Math.min(mDuration, mBase + (long) ((SystemClock.uptimeMillis() - mStartUptime) * mSpeed));
    }

    @Override
    public long getDuration() {
        return mPrepared ? mDuration : 0;
    }

    /** Nothing is buffered ahead of decoding here: the whole checked source counts, in seconds left. */
    public long getVideoCachedPackets() {
        return mPrepared ? (mDuration - getCurrentPosition()) / 1000 : 0;
    }

    /** Milliseconds buffered ahead of the position: as above, the rest of the checked source. */
    public long getVideoCachedDuration() {
        return mPrepared ? mDuration - getCurrentPosition() : 0;
    }

    /** There is no audio output, so the volume has nothing to act on. */
    @Override
    public void setVolume(float left, float right) {
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }
}
