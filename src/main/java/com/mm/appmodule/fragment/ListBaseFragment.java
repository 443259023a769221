/*
 * Adds to the base fragment a scroll-to-position contract and a single replaceable listener for
 * scroll reports.
 */
package com.mm.appmodule.fragment;

public abstract class ListBaseFragment extends DQBaseFragment
{

    protected ShowStateChangeListener  mStateChangeListener;

    
    public abstract void scrollToPosition(int position);
    public void stopScroll(){

    }
    public void attachShowStateChangeListener(ShowStateChangeListener listener){
        // Holds one listener; a new call replaces the previous one, and passing null clears it.
        mStateChangeListener = listener;
    }
    public interface ShowStateChangeListener{
        int STATE_INVISIBAL = 0;
        int STATE_VISIBAL = 1;
        int SHOW_BACK_TO_TOP_POSITON = 15;
        int HIDE_BACK_TO_TOP_POSITON = 8;

        void onScrolled(int pixelOffset);
        void onScrollStateChanged(int state);
    }

}
