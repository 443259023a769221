/*
 * Maps DownloadVideoPageActivityConfig to DownloadVideoPageActivity in the application-wide
 * activity registry once, when this class is initialised.
 */
package com.quavolin.android.client.downloadpage;

import com.quavolin.android.client.component.config.DownloadVideoPageActivityConfig;
import com.quavolin.android.client.downloadpage.album.DownloadVideoPageActivity;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.StaticInterface;

public class DownloadVideoPageActivityStatic implements StaticInterface {

    static {
        BloomBaseApplication.getInstance().registerActivity(DownloadVideoPageActivityConfig.class, DownloadVideoPageActivity.class);
    }

}
