/*
 * A single callback that passes a nickname string so the view can refresh the displayed nickname.
 */
package com.rentero.app.mymv.modules.mine.view;

import com.android.baselibrary.base.BaseView;

/**
 * 修改昵称 视图层
 */
public interface NickNameView extends BaseView {

    void  refreshUserNickName(String  nickName);
}
