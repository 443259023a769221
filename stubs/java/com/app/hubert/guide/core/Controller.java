// Stand-in for NewbieGuide (com.app.hubert.guide): controls the guide of one label; the guide layer is tagged with it.
package com.app.hubert.guide.core;

import android.view.View;
import android.view.ViewGroup;

public class Controller {
    private final Builder mBuilder;

    public Controller(Builder builder) {
        mBuilder = builder;
    }

    /** Takes this guide's layer off the screen if it is there. */
    public void remove() {
        View layer = mBuilder.activity.getWindow().getDecorView().findViewWithTag("NewbieGuide:" + mBuilder.label);
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
    }
}
