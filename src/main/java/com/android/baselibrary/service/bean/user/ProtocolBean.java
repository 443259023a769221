/*
 * Carries one protocol text string on top of whatever BaseBean supplies, with plain accessors and
 * no checks.
 */
package com.android.baselibrary.service.bean.user;

import com.android.baselibrary.service.bean.BaseBean;

/**
 * ClassName:ProtocolBean
 */
public class ProtocolBean extends BaseBean {
    private String protocolText;

    public String getProtocolText() {
        return protocolText;
    }

    public void setProtocolText(String protocolText) {
        this.protocolText = protocolText;
    }
}
