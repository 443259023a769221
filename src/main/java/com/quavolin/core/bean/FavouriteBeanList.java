/*
 * Holds favourite entries as a list and also carries total, max and an isHasHot flag, none of
 * which follow the list's size.
 */
package com.quavolin.core.bean;

import com.quavolin.core.FavouriteBean;

import java.util.ArrayList;

public class FavouriteBeanList extends ArrayList<FavouriteBean> implements BBBaseBean {
    private static final long serialVersionUID = 1L;
    public int total;
    public int max;
    public boolean isHasHot = false;
}
