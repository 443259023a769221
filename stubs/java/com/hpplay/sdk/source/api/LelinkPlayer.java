// Stand-in for the hpplay (Lelink) cast SDK's LelinkPlayer: connects to the stand-in receiver and sends it commands.
package com.hpplay.sdk.source.api;

import android.content.Context;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

import stub.hpplay.StandInReceiver;

/**
 * The receiver answers each command at once on the calling thread through this player's listeners; while it plays,
 * it reports its position every second of the main looper's clock.
 */
public class LelinkPlayer {
    private final StandInReceiver mReceiver = StandInReceiver.get();
    private IConnectListener mConnectListener;
    private ILelinkPlayerListener mPlayerListener;
    private LelinkPlayerInfo mDataSource;

    public LelinkPlayer(Context context) {
    }

    public void setConnectListener(IConnectListener listener) {
        mConnectListener = listener;
    }

    public void setPlayerListener(ILelinkPlayerListener listener) {
        mPlayerListener = listener;
    }

    /** The receivers this process is connected to: the stand-in one once connect() reached it. */
    public List<LelinkServiceInfo> getConnectLelinkServiceInfos() {
        List<LelinkServiceInfo> list = new ArrayList<>();
        if (mReceiver.isConnected()) {
            list.add(mReceiver.getInfo());
        }
        return list;
    }

    public void connect(LelinkServiceInfo info) {
        if (mReceiver.connect(info)) {
            if (mConnectListener != null) {
                mConnectListener.onConnect(info, IConnectListener.CONNECT_TYPE_LELINK);
            }
        } else if (mConnectListener != null) {
            mConnectListener.onDisconnect(info, IConnectListener.CONNECT_ERROR_FAILED, 0);
        }
    }

    /** True when there was a connection to drop; no callback follows, as with the real SDK. */
    public boolean disConnect(LelinkServiceInfo info) {
        return mReceiver.disconnect(info);
    }

    public void setDataSource(LelinkPlayerInfo info) {
        mDataSource = info;
    }

    public void start() {
        mReceiver.play(mPlayerListener, mDataSource);
    }

    public void pause() {
        mReceiver.pause(mPlayerListener);
    }

    public void resume() {
        mReceiver.resume(mPlayerListener);
    }

    public void seekTo(int position) {
        mReceiver.seekTo(mPlayerListener, position);
    }

    public void setVolume(int volume) {
        mReceiver.setVolume(mPlayerListener, volume);
    }

    public void stop() {
        mReceiver.stop(mPlayerListener);
    }
}
