/*
 * Declares what CommonNavigator tells an indicator: the pager's three page events and, after each
 * layout, the tab bounds.
 */
package com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.abs;

import com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * A view drawn under the tabs that follows the pager (a line, an image...).
 */
public interface IPagerIndicator {
    /**
     * positionOffset runs from 0 up to, but not including, 1 as the page moves from position
     * toward position + 1.
     */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * The tabs' bounds, in tab order, each time the tabs are laid out.
     */
    void onPositionDataProvide(List<PositionData> dataList);
}
