/*
 * Contract for a fragment reporting its tag, container id and HIDE, REMOVE or KEEP flag.
 */
package com.quavolin.android.client.component.fragement;

public interface DQFragmentListener
{
    int HIDE    = 0;
    int REMOVE  = 1;
    int KEEP    = 2;

    int getDisappearFlag();
    String getTagName();
    int getContainerId();
    void onHide();
}
