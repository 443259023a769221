/*
 * View contract through which list data, one FindBean.Data item's flag and network failures reach
 * the screen.
 */
package com.rentero.app.mymv.modules.find.view;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.find.FindBean;

public interface FindView extends BaseView {

    void refreshList(FindBean bean);

    void isCanDown(FindBean.Data bean);

    @Override
    void showNetError();
}
