// Shared part of the hpplay (Lelink) cast SDK stand-in (com.hpplay.sdk.source): the one simulated TV receiver.
package stub.hpplay;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hpplay.sdk.source.api.ILelinkPlayerListener;
import com.hpplay.sdk.source.api.LelinkPlayerInfo;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

/**
 * A receiver that plays whatever url or file it is sent: it keeps the media, the state, the volume and the position
 * (seconds), which advances with the main looper's clock while playing and is reported every second. It cannot
 * decode the media, so the duration it reports is 0 (unknown). Commands answer at once through the sender's listener.
 */
public class StandInReceiver {
    public static final int STATE_STOPPED = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    /** onError what when the receiver is not connected or got no media */
    public static final int ERROR_NO_MEDIA = 210000;
    private static final StandInReceiver INSTANCE = new StandInReceiver();

    private final LelinkServiceInfo mInfo = new LelinkServiceInfo("standin-receiver-1", "客厅电视 (模拟)", "127.0.0.1");
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mConnected;
    private int mState = STATE_STOPPED;
    private LelinkPlayerInfo mMedia;
    private int mVolume = 50;
    private long mPositionMs;
    private long mPlayingSince;
    private ILelinkPlayerListener mReportTo;
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mState == STATE_PLAYING && mReportTo != null) {
                // The first argument is the duration, which is always 0 here because the media is
                // never decoded. A Lelink receiver reports the media's real length in that slot,
                // so listeners that divide the position by the duration get nothing usable from
                // this stub.
                mReportTo.onPositionUpdate(0, getPosition());
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public static StandInReceiver get() {
        return INSTANCE;
    }

    public LelinkServiceInfo getInfo() {
        return mInfo;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public int getState() {
        return mState;
    }

    /** The url being played, or the local path when a file was sent. */
    public String getUrl() {
        return mMedia == null ? null : TextUtils.isEmpty(mMedia.getUrl()) ? mMedia.getLocalPath() : mMedia.getUrl();
    }

    public int getVolume() {
        return mVolume;
    }

    /** Seconds into the media. */
    public long getPosition() {
        long ms = mPositionMs;
        if (mState == STATE_PLAYING) {
            ms += SystemClock.uptimeMillis() - mPlayingSince;
        }
        return ms / 1000;
    }

    public boolean connect(LelinkServiceInfo info) {
        if (info == null || !TextUtils.equals(info.getUid(), mInfo.getUid())) {
            return false;
        }
        mConnected = true;
        return true;
    }

    public boolean disconnect(LelinkServiceInfo info) {
        if (!mConnected || info == null || !TextUtils.equals(info.getUid(), mInfo.getUid())) {
            return false;
        }
        mConnected = false;
        halt();
        return true;
    }

    public void play(ILelinkPlayerListener listener, LelinkPlayerInfo media) {
        if (!mConnected || media == null || TextUtils.isEmpty(media.getUrl()) && TextUtils.isEmpty(media.getLocalPath())) {
            if (listener != null) {
                listener.onError(ERROR_NO_MEDIA, 0);
            }
            return;
        }
        halt();
        mMedia = media;
        mReportTo = listener;
        mPositionMs = media.getStartPosition() * 1000L;
        if (listener != null) {
            listener.onLoading();
        }
        run(listener);
    }

    public void pause(ILelinkPlayerListener listener) {
        if (mState != STATE_PLAYING) {
            return;
        }
        halt();
        mState = STATE_PAUSED;
        if (listener != null) {
            listener.onPause();
        }
    }

    public void resume(ILelinkPlayerListener listener) {
        if (mState != STATE_PAUSED) {
            return;
        }
        mReportTo = listener;
        run(listener);
    }

    public void seekTo(ILelinkPlayerListener listener, int position) {
        if (mState == STATE_STOPPED) {
            return;
        }
        mPositionMs = position * 1000L;
        mPlayingSince = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onSeekComplete(position);
            listener.onPositionUpdate(0, position);
        }
    }

    public void setVolume(ILelinkPlayerListener listener, int volume) {
        mVolume = Math.max(0, Math.min(100, volume));
        if (listener != null) {
            listener.onVolumeChanged(mVolume / 100f);
        }
    }

    public void stop(ILelinkPlayerListener listener) {
        if (mState == STATE_STOPPED) {
            return;
        }
        halt();
        mMedia = null;
        mPositionMs = 0;
        if (listener != null) {
            listener.onStop();
        }
    }

    private void run(ILelinkPlayerListener listener) {
        mState = STATE_PLAYING;
        mPlayingSince = SystemClock.uptimeMillis();
        if (listener != null) {
            listener.onStart();
        }
        mHandler.postDelayed(mTick, 1000);
    }

    /** Stops the clock, keeping the position reached. */
    private void halt() {
        if (mState == STATE_PLAYING) {
            mPositionMs += SystemClock.uptimeMillis() - mPlayingSince;
        }
        mHandler.removeCallbacks(mTick);
        mState = STATE_STOPPED;
    }
}
