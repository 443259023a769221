/*
 * Binds three views of AdvertiseActivity into its fields and clears them again. A constructor
 * looks up each view by id under a root view, and unbind nulls the same fields, so unbind may be
 * called only once per binding.
 */
package com.rentero.app.mymv.advertise;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.rentero.app.mymv.R;

public class AdvertiseActivity_ViewBinding implements Unbinder {
    private AdvertiseActivity target;

    @UiThread
    public AdvertiseActivity_ViewBinding(AdvertiseActivity target) {
        // With no root given, lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AdvertiseActivity_ViewBinding(AdvertiseActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view is not of the expected type; the
        // quoted field name appears in that error.
        target.convenientBanner = Utils.findRequiredViewAsType(source, R.id.start_convenientBanner, "field 'convenientBanner'", ConvenientBanner.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.start_time_text_view, "field 'timeView'", TextView.class);
        target.startBackView = Utils.findRequiredViewAsType(source, R.id.start_back_view, "field 'startBackView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        AdvertiseActivity target = this.target;
        // A second unbind throws, since target is nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.convenientBanner = null;
        target.timeView = null;
        target.startBackView = null;
    }
}
