/*
 * Carries the activity and view that a message-101 sender passes, as public fields set in the
 * constructor.
 */
package com.quavolin.android.client.component.messagemodel;

import android.app.Activity;
import android.view.View;

/**
 * Data of message 101 (open the download page from the play screen).
 */
public class DownloadPageLaunchConfig {

    public static class LaunchToDownloadPage {
        public Activity activity;
        public View view;

        public LaunchToDownloadPage(Activity activity, View view) {
            this.activity = activity;
            this.view = view;
        }
    }
}
