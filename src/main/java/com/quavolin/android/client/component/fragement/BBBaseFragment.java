/*
 * Gives fragments mContext and default DQFragmentListener answers: HIDE as the disappear flag, and
 * nothing done on hide.
 */
package com.quavolin.android.client.component.fragement;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Base of the client fragments: keeps the host activity as mContext from attach on (subclasses
 * may replace it) and names itself to its container through DQFragmentListener.
 */
public abstract class BBBaseFragment extends Fragment implements DQFragmentListener {

    protected Context mContext;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set in the Activity overload of onAttach; until attach, mContext is null.
        mContext = activity;
    }

    @Override
    public int getDisappearFlag() {
        return HIDE;
    }

    @Override
    public void onHide() {
    }
}
