/*
 * View callbacks for the membership center, each taking one result bean: membership info, payment
 * types, a recharge result, and a WithDrawBean through dataCallBack. WithDrawBean is the same type
 * that IWithDrawView.callBack receives.
 */
package com.rentero.app.mymv.modules.mine.view;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.mine.PayBean;
import com.android.baselibrary.service.bean.mine.PayRecharegeBean;
import com.android.baselibrary.service.bean.mine.VipBean;
import com.android.baselibrary.service.bean.mine.WithDrawBean;

/***
 * 会员中心
 */
public interface IVipView extends BaseView {

     void refreshVip(VipBean vipBean);

     void  refreshPayType(PayBean  payBean);

     void refreshPayRecharge(PayRecharegeBean  payRecharge);

     void dataCallBack(WithDrawBean withDraw);
}
