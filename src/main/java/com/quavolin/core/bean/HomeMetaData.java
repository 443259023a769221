package com.quavolin.core.bean;

/**
 * The home page's meta data that MainActivityConfig.ShowVipGuide carries (no request fills it yet).
 */
public class HomeMetaData implements BBBaseBean {
}
