package com.quavolin.android.client.component.listener;

public interface IMainPopDialogHandler
{
    /**
     * set the PopDialogHandler in handler-chain
     */
    void onSetSuccessor();
}
