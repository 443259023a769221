/*
 * Groups the three roles of the home navigation MVP pairing: the view receives its presenter, the
 * presenter turns clicks into navigation requests, and a listener carries those requests out.
 */
package com.mm.appmodule.feed.home;

/**
 * 首页Navigation功能部件MVP设计模式
 */
public interface NavigationContract {

    interface NavigationView {
        void setPresenter(NavigationPresenter presenter);
    }

    interface NavigationPresenter {
        void setNavigateListener(NavigateListener onNavigateListener);

        void onClickSearch();

        void onClickFav();

        void onClickHistory();

        void onClickDownload();

        void onClickRead();
    }

    interface NavigateListener {
        void onNavigateToSearch();

        void onNavigateToFav();

        void onNavigateToHistory();

        void onNavigateToDownload();

        void onNavigateToRead();
    }
}
