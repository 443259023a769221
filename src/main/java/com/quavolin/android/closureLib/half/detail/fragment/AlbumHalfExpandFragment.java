/*
 * Adds to the episode expand panel a way to hear when its sliding layout closes, by handing the
 * listener straight to that layout.
 */
package com.quavolin.android.closureLib.half.detail.fragment;

import com.quavolin.android.closureLib.view.EpisodeExpandFragment;
import com.quavolin.android.closureLib.view.SlidingLayout;

/**
 * The expand panel below the player (episodes, intro): the full-screen episode panel with a
 * listener for when the panel has closed. Usable once hasInit() is true.
 */
public class AlbumHalfExpandFragment extends EpisodeExpandFragment {

    public void setOnCloseSlidingLayout(SlidingLayout.OnCloseSlidingLayout listener) {
        // Call only once hasInit() is true, when getSlidingLayout has a layout to give.
        getSlidingLayout().setOnCloseSlidingLayout(listener);
    }
}
