/*
 * Declares one callback, changeView, which takes no arguments and returns nothing.
 */
package com.quavolin.android.client.component.listener;

public interface OnDownloadDialogListener {
    void changeView();

}
