package com.mm.appmodule.feed.ui.widget.recyclerview.entity;

/**
 * The type returned here picks which view type the item is shown with.
 */
public interface MultiItemEntity {

    /**
     * get item type
     * @return int
     */
    int getItemType();
}
