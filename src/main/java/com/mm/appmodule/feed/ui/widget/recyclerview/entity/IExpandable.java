package com.mm.appmodule.feed.ui.widget.recyclerview.entity;

import java.util.List;

/**
 * An item that can show or hide its sub items, at a given level.
 */
public interface IExpandable<T> {
    /**
     * get level
     * @return level
     */
    int getLevel();

    /**
     * get sub items
     * @return subItems
     */
    List<T> getSubItems();

    /**
     * expand or collapse
     * @return true:expand
     */
    boolean isExpanded();

    /**
     * set expand or not
     * @param expanded true:expand
     */
    void setExpanded(boolean expanded);
}
