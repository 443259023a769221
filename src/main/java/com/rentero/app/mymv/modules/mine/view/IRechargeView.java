/*
 * This callback carries no data, so the view learns only that a recharge succeeded.
 */
package com.rentero.app.mymv.modules.mine.view;

import com.android.baselibrary.base.BaseView;

/***
 * 充值成功 回调
 */
public interface  IRechargeView extends BaseView {
     void rechargeSuccess();
}
