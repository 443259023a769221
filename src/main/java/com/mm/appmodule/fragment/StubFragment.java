package com.mm.appmodule.fragment;

import androidx.fragment.app.Fragment;

import com.mm.appmodule.activity.WrapActivity;

/**
 * Base fragment for hosts that are WrapActivity.
 */
public abstract class StubFragment extends androidx.fragment.app.Fragment {

    /**
     * 功能：获取当前 {@link Fragment} 所属的 {@link WrapActivity}
     *
     *
     * @return 当前 {@link Fragment} 所属的 {@link WrapActivity}
     */
    public WrapActivity getWrapActivity() {

        // Throws ClassCastException if the host is another activity type, and returns null when
        // detached.
        return (WrapActivity) this.getActivity();
    }

}
