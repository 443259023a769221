/*
 * Defines the callback that receives a channel's filter types and a success flag.
 */
package com.mm.appmodule.channel;

import com.quavolin.core.bean.channel.ChannelFilterTypes;

public interface ChannelFilterCallBack {
    void onSiftListSuccess(ChannelFilterTypes channelFilterTypes, boolean isSuccess);
}
