// Stand-in for NewbieGuide (com.app.hubert.guide): the guide's label (it is shown once per label) and its pages.
package com.app.hubert.guide.core;

import android.app.Activity;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real Builder, this stub has no show().
 */
public class Builder {
    final Activity activity;
    String label;
    final List<GuidePage> pages = new ArrayList<>();

    public Builder(Activity activity) {
        this.activity = activity;
    }

    public Builder setLabel(String label) {
        this.label = label;
        return this;
    }

    public Builder addGuidePage(GuidePage page) {
        pages.add(page);
        return this;
    }
}
