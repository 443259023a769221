/*
 * Plain data holder for one channel navigation entry, with public fields and no behaviour of its
 * own.
 */
package com.quavolin.core.bean.channel;

import com.quavolin.core.bean.BBBaseBean;

public class ChannelNavigation implements BBBaseBean {
    private static final long serialVersionUID = 1L;
    public int at;
    public int cid;
    public String nameCn;
    public String webViewUrl;
    public String area;
    public String pageid;
    public int subTitle;
}
