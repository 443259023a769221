/*
 * Holds one chosen filter value: the label shown and the value sent.
 */
package com.quavolin.core.bean;

/**
 * One chosen filter: key is the label shown (e.g. "全部", "2023"), filterKey the value sent in the
 * filter request.
 */
public class SiftKVP implements BBBaseBean {
    public String key;
    public String filterKey;
}
