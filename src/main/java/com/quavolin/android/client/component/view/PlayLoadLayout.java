/*
 * Holds only nested types: an enum of two areas and the callback interface through which the
 * loading and error layer reports the user's choices. The class itself has no state or behaviour,
 * and no area other than these two values can be named.
 */
package com.quavolin.android.client.component.view;

/**
 * What the player's loading and error layer reports, and the areas an address-based refusal can name.
 */
public class PlayLoadLayout {

    /** Where the user's address was placed when the video was refused for it. */
    public enum IpErrorArea {
        CN, OVERSEAS
    }

    /** The user's answers on the loading and error layer. */
    public interface PlayLoadLayoutCallBack {
        /** Retry after a failed request. */
        void onRequestErr();

        void onNetChangeErr();

        /** Open the video's page instead of playing it. */
        void onJumpErr();

        /** Open the video's page, with its headers, in the newer web page. */
        void onJumpNewErr();

        void onVipErr(boolean isLogin);

        void onPlayFailed();

        void onDemandErr();

        void closeDlna(boolean isStopDlnaPlay);

        /** Back pressed on the layer. */
        void backFromLoading();

        void commitErrorInfo();

        /** An error is now shown. */
        void calledInError();

        /** The layer was closed. */
        void calledInFinish();
    }
}
