/*
 * View contract that receives a StarDataBean and refreshes the screen showing it.
 */
package com.rentero.app.mymv.modules.home.view;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.home.StarDataBean;

public interface StarListView extends BaseView {
    void refresh(StarDataBean data);
}
