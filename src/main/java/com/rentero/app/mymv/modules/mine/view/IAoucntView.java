/*
 * View callbacks for account settings that update the head image from a URL and the sex text.
 */
package com.rentero.app.mymv.modules.mine.view;

import com.android.baselibrary.base.BaseView;

/**
 * 账号与安全 视图层
 */
public interface IAoucntView extends BaseView {


    void refreshHeadImage(String  url);

    void refreshSex(String  sex);
}
