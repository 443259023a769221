/*
 * Screen contract that adds one login-success callback to the base view.
 */
package com.rentero.app.mymv.login.view;

import com.android.baselibrary.base.BaseView;

public interface LoginView extends BaseView{

    void loginSuccess();

}
