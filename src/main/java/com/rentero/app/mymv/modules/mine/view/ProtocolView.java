/*
 * A single callback that delivers a ProtocolBean to the view through refresh, alongside the
 * inherited BaseView methods.
 */
package com.rentero.app.mymv.modules.mine.view;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.user.ProtocolBean;

public interface ProtocolView extends BaseView {
    void refresh(ProtocolBean  protocolBean);
}
