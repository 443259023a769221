/*
 * View callbacks for browsing history. refresh supplies the whole MyHistoryBean, and deleteSuccess
 * reports a position once a deletion succeeds.
 */
package com.rentero.app.mymv.modules.mine.view;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.mine.MyHistoryBean;

/**
 * 浏览记录视图
 */
public interface IHistoryView  extends BaseView {

    void refresh(MyHistoryBean  myHistoryBean);

    void deleteSuccess(int  position);
}
