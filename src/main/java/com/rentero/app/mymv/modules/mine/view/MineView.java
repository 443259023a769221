/*
 * A single callback telling the view to refresh its data, passing a boolean istemp flag.
 */
package com.rentero.app.mymv.modules.mine.view;

import com.android.baselibrary.base.BaseView;

/**
 * 我的 视图层
 */
public interface MineView extends BaseView {


    void refreshMineData(boolean  istemp);
}
