/*
 * The search config's screen is registered in a static initializer. That runs a single time, at
 * first initialization of this class, so loading the class is what activates the mapping.
 */
package com.quavolin.android.client.component;

import com.quavolin.android.client.component.config.SearchMainActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.StaticInterface;
import com.rentero.app.mymv.modules.search.page.SearchActivity;

/**
 * Loading this class maps SearchMainActivityConfig to SearchActivity in the application's
 * activity registry.
 */
public class SearchMainActivityStatic implements StaticInterface {
    static {
        BloomBaseApplication.getInstance().registerActivity(SearchMainActivityConfig.class, SearchActivity.class);
    }
}
