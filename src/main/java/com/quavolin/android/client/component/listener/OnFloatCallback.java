/*
 * Four callbacks: share takes an int type, onSelect takes a FloatAction, and two take visibility
 * booleans.
 */
package com.quavolin.android.client.component.listener;

import com.quavolin.android.client.component.view.BaseFloatViewLayout;

public interface OnFloatCallback {
    void share(int type);
    void onSelect(BaseFloatViewLayout.FloatAction action);

    void setBtnMoreVisible(boolean visible);

    void onPlayControlShow(boolean show);
}
