/*
 * A Serializable holder whose two constructors make either a header entry (t null) or an item
 * entry (header null, isHeader false). Its fields are public and mutable, so nothing keeps them
 * consistent after construction.
 */
package com.mm.appmodule.feed.ui.widget.recyclerview.entity;

import java.io.Serializable;

/**
 * An entry of a sectioned list: either a section header (isHeader, header text) or an item t.
 */
public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
