/*
 * The static block runs once, when the class is loaded, and registers a task with
 * GlobalMessageManager. Each run asks the same context for the player's protocol through a second,
 * synchronous dispatch, checks the type of the answer, and builds a fresh controller. The nested
 * subclass fills HpPlayController's hooks by forwarding to that protocol, and tracks casting
 * through the inherited mIsPlayingDlna, mIsPlayingNext and mPosition.
 */
package com.quavolin.dlnahpplaylib;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.view.View;

import com.quavolin.android.client.component.messagemodel.DLNAToPlayerProtocol;
import com.quavolin.android.client.component.task.RequestVideoPlayUrlTask;
import com.quavolin.core.messagebus.StaticInterface;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.messagebus.task.BBMessageTask;
import com.quavolin.dlnahpplaylib.controller.HpPlayController;

/**
 * Loading this class registers message 20001: the player sends its activity and its container view and gets a
 * casting controller (DLNAProtocol) bound to the player's DLNAToPlayerProtocol, which the player publishes under
 * message 404. Without that protocol there is nothing to cast and the answer is null.
 */
public class HpPlayControllerStatic implements StaticInterface {

    static {
        GlobalMessageManager.getInstance().registerTask(new BBMessageTask(BBMessageIds.MSG_DLNA_HPPLAY_ALBUM_INIT, new BBMessageTask.TaskRunnable() {
            @Override
            public BBResponseMessage run(BBMessage msg) {
                // The context is needed twice, to dispatch the protocol request and to build the
                // controller, so a message without one gets null.
                if (msg == null || msg.getContext() == null) {
                    return null;
                }
                BBResponseMessage response = GlobalMessageManager.getInstance().dispatchMessage(msg.getContext(), new BBMessage(BBMessageIds.MSG_DLNA_ALBUM_PROTOCOL));
                // This check guards the cast in the constructor call below: a missing response, or
                // data of another type, ends in null.
                if (!BBResponseMessage.checkResponseMessageValidity(response, DLNAToPlayerProtocol.class)) {
                    return null;
                }
                // Data that is not a View is tolerated and passed on as a null root.
                View root = msg.getData() instanceof View ? (View) msg.getData() : null;
                return new BBResponseMessage(BBMessageIds.MSG_DLNA_HPPLAY_ALBUM_INIT, new PlayerHpPlayController(msg.getContext(), root,
                        (DLNAToPlayerProtocol) response.getData()));
            }
        }));
    }

    /**
     * Casts the player's current video: the url and duration come from the player, and the player is told when
     * casting starts and stops (with the cast position, in seconds), how far the device is and when it pauses or
     * plays. The next episode is played by the player, which then starts the cast of it on the same device.
     */
    static class PlayerHpPlayController extends HpPlayController {

        /**
         * The protocol is stored after super returns, and whether the video is an album is read
         * once here, not on each cast.
         */
        PlayerHpPlayController(Context context, View view, DLNAToPlayerProtocol toPlayerProtocol) {
            super(context, view);
            mToPlayerProtocol = toPlayerProtocol;
            mIsAlbum = toPlayerProtocol.getCurrentVideoIsAlbum();
        }

        /**
         * All play-url and duration lookups go straight to the player; none is cached here.
         */
        @Override
        protected void AsyncGetPlayUrl(RequestVideoPlayUrlTask.GetDlnaUrlInterface callback) {
            mToPlayerProtocol.asyncGetPlayUrl(callback);
        }

        @Override
        protected String syncGetPlayUrl() {
            return mToPlayerProtocol.syncGetPlayUrl();
        }

        @Override
        protected int getVideoDuration() {
            return mToPlayerProtocol.getVideoDuration();
        }

        @Override
        protected void onStartPlay(boolean isActive) {
            // isActive is ignored here: every start enters casting mode.
            mIsPlayingDlna = true;
            // the cast starts where doPlay will start it: the pending seek, or the local player's second
            mPosition = mseek > 0 ? mseek : mToPlayerProtocol.getCurrPosition() / 1000;
            // For example, with no pending seek and the local player at 125,400 ms, mPosition is
            // 125, while a pending mseek of 90 gives 90; the player is told only after this.
            mToPlayerProtocol.onStartPlay();
        }

        /**
         * Only a stop that ends casting hands playback back to the player, at the cast position; an inactive stop
         * (another episode starting, the TV leaving) keeps the player in casting mode.
         */
        @Override
        protected void onStopPlay(boolean isActive) {
            if (isActive) {
                mIsPlayingDlna = false;
                mToPlayerProtocol.onStopPlay(mIsPlayingNext, (int) mPosition);
            }
        }

        @Override
        protected void onStart() {
            // Clearing the flag when the device starts playing rearms the end-of-video check in
            // onProcess, so a later video can trigger playNext again.
            mIsPlayingNext = false;
            mToPlayerProtocol.onStart();
        }

        @Override
        protected void onPause() {
            mToPlayerProtocol.onPause();
        }

        @Override
        protected void onProcess(int pos) {
            mToPlayerProtocol.onProcess(pos);
            // mIsPlayingNext makes this fire once: later ticks past the threshold are ignored
            // until onStart clears the flag.
            if (!mIsPlayingNext && mToPlayerProtocol.shouldPlayNext(pos)) {
                playNext();
            }
        }

        @Override
        public void playNext() {
            // The order is: the base class acts first, then the flag is raised, then the player is
            // asked for the next episode.
            super.playNext();
            mIsPlayingNext = true;
            mToPlayerProtocol.playNext();
        }
    }
}
