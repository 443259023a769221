/*
 * Withdrawal view callbacks. callBack delivers a WithDrawBean, and withDrawSuccess carries no data
 * and only signals success.
 */
package com.rentero.app.mymv.modules.mine.view;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.mine.WithDrawBean;

public interface IWithDrawView extends BaseView {

    void callBack(WithDrawBean  data);

    void withDrawSuccess();

}
