/*
 * Ad proxy subclass whose constructor ignores its context; declares a pause-ad visibility
 * callback.
 */
package com.quavolin.android.closureLib.view;

import android.content.Context;

public class ClosureAdFragment extends AdPlayFragmentProxy {
    public ClosureAdFragment(Context mContext){
    }

    public interface OnPauseADListener {
        void onPauseAdVisible(boolean visible);
    }
}
