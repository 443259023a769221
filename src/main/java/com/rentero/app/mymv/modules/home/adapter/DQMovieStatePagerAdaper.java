/*
 * Subclasses only supply their pages; the constructor fixes the visibility mode for all of them.
 */
package com.rentero.app.mymv.modules.home.adapter;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Base of the home channel pager: one fragment per page, whose state is kept when the page is
 * dropped.
 */
public abstract class DQMovieStatePagerAdaper extends FragmentStatePagerAdapter {

    public DQMovieStatePagerAdaper(FragmentManager fm) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the adapter report the current page through
        // setUserVisibleHint instead of capping off-screen pages' lifecycle.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
    }
}
