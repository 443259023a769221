// Stand-in for NewbieGuide (com.app.hubert.guide), which no Maven registry serves: the entry that starts a guide.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}
