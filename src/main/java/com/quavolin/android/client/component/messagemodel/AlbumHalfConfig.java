/*
 * Groups the message payloads of the half-screen album detail as nested holders. The holder here
 * bundles three views so that one reply can return them together.
 */
package com.quavolin.android.client.component.messagemodel;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.quavolin.android.client.component.view.magicindicator.MagicIndicator;

/**
 * Message models of the half-screen album detail.
 */
public class AlbumHalfConfig {

    /** Answer of msg107: the expanded episode pager layout with its pager and tab indicator. */
    public static class ExpendViewpagerLayout {
        public View expendLayout;
        public ViewPager pager;
        public MagicIndicator indicator;

        /**
         * The fields are public and assignable, so the receiver may read or replace any of them.
         */
        public ExpendViewpagerLayout(View expendLayout, ViewPager pager, MagicIndicator indicator) {
            this.expendLayout = expendLayout;
            this.pager = pager;
            this.indicator = indicator;
        }
    }
}
