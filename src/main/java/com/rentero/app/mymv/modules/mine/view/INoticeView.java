/*
 * A view callback that receives a NotificationBean through refresh. It adds nothing else to
 * BaseView.
 */
package com.rentero.app.mymv.modules.mine.view;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.mine.NotificationBean;

public interface INoticeView extends BaseView {

    void refresh(NotificationBean  notificationBean);
}
