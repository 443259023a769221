/*
 * Wraps a list of ChannelTagBean items under one data property, with plain accessors and no
 * checks.
 */
package com.android.baselibrary.service.bean.channel;

import java.util.List;

public class ChannelTagDataBean {
    private List<ChannelTagBean> data;

    public List<ChannelTagBean> getData() {
        return data;
    }

    public void setData(List<ChannelTagBean> data) {
        this.data = data;
    }
}
