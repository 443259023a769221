/*
 * A one-method teardown contract, so an owner can end a sync flow without knowing its type.
 */
package com.quavolin.android.client.component.messagemodel;

/**
 * A play record sync flow (message 1203 hands one out); its owner calls onDestroy when it goes away,
 * which cancels the flow's pending requests.
 */
public interface PlayRecordSynProtocol {
    void onDestroy();
}
