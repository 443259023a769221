/*
 * Looks up a tab's bounds by index and makes up bounds for indices outside the list, so callers
 * can ask for the tab after the last one without a range check.
 */
package com.quavolin.android.client.component.view.magicindicator;

import com.quavolin.android.client.component.view.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

public class FragmentContainerHelper {

    /**
     * The tab at index; for an index past either end, a tab of the nearest end's width placed
     * that many widths further on, so indicators can move beyond the last tab.
     */
    public static PositionData getImitativePositionData(List<PositionData> positionDataList, int index) {
        if (index >= 0 && index <= positionDataList.size() - 1) {
            return positionDataList.get(index);
        }
        PositionData result = new PositionData();
        // The list must not be empty, since an index outside it reads the first or last entry.
        PositionData edge = index < 0 ? positionDataList.get(0) : positionDataList.get(positionDataList.size() - 1);
        // offset counts tabs past the end: with 3 tabs, index 4 gives 2 and a last tab at 200..300
        // becomes 400..500; index -1 gives -1 and shifts the first tab left by its own width.
        int offset = index < 0 ? index : index - positionDataList.size() + 1;
        result.mLeft = edge.mLeft + offset * edge.width();
        result.mTop = edge.mTop;
        result.mRight = edge.mRight + offset * edge.width();
        result.mBottom = edge.mBottom;
        result.mContentLeft = edge.mContentLeft + offset * edge.width();
        result.mContentTop = edge.mContentTop;
        result.mContentRight = edge.mContentRight + offset * edge.width();
        result.mContentBottom = edge.mContentBottom;
        return result;
    }
}
