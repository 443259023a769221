package com.quavolin.core.bean;

/**
 * The card list of a channel page (ChannelBaseFragment keeps one; no request fills it yet).
 */
public class PageCardListBean implements BBBaseBean {
}
