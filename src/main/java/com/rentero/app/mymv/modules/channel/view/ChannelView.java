/*
 * Declares the callbacks through which channel data, channel tag data and tag class data are
 * handed to a view, on top of what BaseView defines.
 */
package com.rentero.app.mymv.modules.channel.view;

import com.android.baselibrary.base.BaseView;
import com.android.baselibrary.service.bean.channel.ChannelDataBean;
import com.android.baselibrary.service.bean.channel.ChannelTagDataBean;
import com.android.baselibrary.service.bean.channel.TagClassBean;

public interface ChannelView extends BaseView{

    public void refresh(ChannelDataBean data);

    public void refreshChannelTag(ChannelTagDataBean data);

    void refreshTagClass(TagClassBean classesBean);
}
