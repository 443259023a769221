/*
 * View contract with one no-argument callback telling the home screen to refresh.
 */
package com.rentero.app.mymv.modules.home.view;

import com.android.baselibrary.base.BaseView;

public interface HomeNewView extends BaseView {
    void refreshHomeData();
}
