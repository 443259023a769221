/*
 * Gives typed access to the shared application object and stores the running version code in the
 * preferences helper.
 */
package com.android.baselibrary.base;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.env.SystemEnv;

public class BaseApplication extends BloomBaseApplication {

    public static BaseApplication getInstance() {
        // The instance field is inherited from BloomBaseApplication; the cast holds only when the
        // app's application class is this one or a subclass.
        return (BaseApplication) instance;
    }

    /**
     * Run by the launcher screen first: records the version now running as the last one used.
     */
    public void initAppconfig() {
        BloomPreferenceHelper.setVersionCode(SystemEnv.getVersionCode(this, getPackageName()));
    }
}
