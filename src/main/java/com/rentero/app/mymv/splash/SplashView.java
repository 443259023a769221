/*
 * Callbacks a splash view implements: one receives login data for device information, the other
 * reports failure.
 */
package com.rentero.app.mymv.splash;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.user.LoginBean;

public interface SplashView extends BaseView {

    void fetchDeviceInfo(LoginBean loginBean);

    void faied();

}
