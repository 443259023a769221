/*
 * A single callback that gives the view the QR invite URL together with the invite code.
 */
package com.rentero.app.mymv.modules.mine.view;

import com.android.baselibrary.base.BaseView;

/**
 * 二维码邀请 视图接口
 */
public interface IErView extends BaseView {
     void refreshErUrl(String url,String  invite_code);
}
