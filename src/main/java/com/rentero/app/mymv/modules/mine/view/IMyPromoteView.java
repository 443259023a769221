/*
 * A single callback that hands the loaded MyPromoteBean to the implementing view.
 */
package com.rentero.app.mymv.modules.mine.view;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.mine.MyPromoteBean;

/**
 * 我的推广 接口成功以后 回调这里
 */
public interface IMyPromoteView extends BaseView {
    void refreshMyPromote(MyPromoteBean myPromoteBean);
}
