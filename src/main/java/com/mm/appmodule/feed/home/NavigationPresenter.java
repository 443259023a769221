/*
 * Forwards each click callback to the listener method of the same name, doing nothing while no
 * listener is set. Its constructor hands itself to the view, so creating the presenter wires both
 * sides. The listener is attached separately through setNavigateListener and can be replaced, or
 * cleared with null.
 */
package com.mm.appmodule.feed.home;

/**
 * 首页Navigation功能部件MVP设计模式
 */
public class NavigationPresenter implements NavigationContract.NavigationPresenter {
    private NavigationContract.NavigateListener mNavigateListener;
    private NavigationContract.NavigationView mNavigationView;

    /**
     * navigationView must be non-null; the view receives this instance before the constructor
     * returns.
     */
    public NavigationPresenter(NavigationContract.NavigationView navigationView) {
        mNavigationView = navigationView;
        mNavigationView.setPresenter(this);
    }

    @Override
    public void setNavigateListener(NavigationContract.NavigateListener onNavigateListener) {
        mNavigateListener = onNavigateListener;
    }

    @Override
    public void onClickSearch() {
        // Clicks that arrive before a listener is set are dropped.
        if (mNavigateListener != null) {
            mNavigateListener.onNavigateToSearch();
        }
    }

    @Override
    public void onClickFav() {
        if (mNavigateListener != null) {
            mNavigateListener.onNavigateToFav();
        }
    }

    @Override
    public void onClickHistory() {
        if (mNavigateListener != null) {
            mNavigateListener.onNavigateToHistory();
        }
    }

    @Override
    public void onClickDownload() {
        if (mNavigateListener != null) {
            mNavigateListener.onNavigateToDownload();
        }
    }

    @Override
    public void onClickRead() {
        if (mNavigateListener != null) {
            mNavigateListener.onNavigateToRead();
        }
    }
}
