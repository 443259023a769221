/*
 * Carries an optional page-origin name to the search screen.
 */
package com.quavolin.android.client.component.config;

import android.content.Context;
import android.content.Intent;

import com.quavolin.core.messagebus.config.BBIntentConfig;
import com.quavolin.core.utils.StringUtils;

public class SearchMainActivityConfig extends BBIntentConfig {

    public static final String PAGE_FROM = "page_from_name";

    public SearchMainActivityConfig(Context context) {
        super(context);
    }

    private Intent mIntent;

    /**
     * A blank from adds nothing, so the receiver sees no PAGE_FROM key at all rather than an empty
     * value.
     */
    public SearchMainActivityConfig create(String from) {
        Intent activityIntent = getIntent();
        if (!StringUtils.isBlank(from)) {
            activityIntent.putExtra(PAGE_FROM, from);
        }
        return this;
    }

    /**
     * Returns the base intent unchanged.
     */
    @Override
    public Intent getIntent() {
        return super.getIntent();

    }
}
