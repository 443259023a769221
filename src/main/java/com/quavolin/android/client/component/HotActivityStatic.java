/*
 * The mapping is made in a static initializer, so it happens once, when this class is first
 * initialized, and not before.
 */
package com.quavolin.android.client.component;

import com.quavolin.android.client.component.config.HotActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.StaticInterface;
import com.rentero.app.mymv.modules.home.page.HomeHotActivity;

/**
 * Loading this class maps HotActivityConfig to HomeHotActivity in the application's activity registry.
 */
public class HotActivityStatic implements StaticInterface {
    static {
        BloomBaseApplication.getInstance().registerActivity(HotActivityConfig.class, HomeHotActivity.class);
    }
}
