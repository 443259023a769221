/*
 * Maps MyDownloadActivityConfig to DownloadActivity in the application-wide activity registry
 * once, when this class is initialised.
 */
package com.quavolin.android.client.downloadpage;

import com.quavolin.android.client.component.config.MyDownloadActivityConfig;
import com.quavolin.android.client.downloadpage.my.DownloadActivity;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.StaticInterface;

public class MyDownloadActivityStatic implements StaticInterface {
    static {
        BloomBaseApplication.getInstance().registerActivity(MyDownloadActivityConfig.class, DownloadActivity.class);
    }

}
