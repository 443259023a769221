/*
 * Screen contract that adds one registration-success callback to the base view.
 */
package com.rentero.app.mymv.login.view;

import com.android.baselibrary.base.BaseView;

public interface RegisterView extends BaseView {


    public void registerSuccess();

}
