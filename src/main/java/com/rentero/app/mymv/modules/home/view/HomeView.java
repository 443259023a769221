/*
 * View contract that receives a loaded HomeDataBean so the home screen can redraw from it.
 */
package com.rentero.app.mymv.modules.home.view;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.home.HomeDataBean;

public interface HomeView extends BaseView {
    void refreshHomeData(HomeDataBean data);
}
