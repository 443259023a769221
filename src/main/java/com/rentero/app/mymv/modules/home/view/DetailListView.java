/*
 * View contract that hands a loaded DetailListBean to the list screen for display.
 */
package com.rentero.app.mymv.modules.home.view;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.home.DetailListBean;

public interface DetailListView extends BaseView {
    void refreshList(DetailListBean data);
}
