/*
 * The only work here is a one-time registration in a static block. The main config has no target
 * until the class is initialized.
 */
package com.quavolin.android.client.component;

import com.quavolin.android.client.component.config.MainActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.StaticInterface;
import com.rentero.app.mymv.modules.home.MainActivity;

/**
 * Loading this class maps MainActivityConfig to MainActivity in the application's activity registry.
 */
public class MainActivityStatic implements StaticInterface {
    static {
        BloomBaseApplication.getInstance().registerActivity(MainActivityConfig.class, MainActivity.class);
    }
}
