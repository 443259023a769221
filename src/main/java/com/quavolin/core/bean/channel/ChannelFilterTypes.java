/*
 * Data holders for a channel's filter options: four FilterBean lists for type, year, area and
 * subcategory, plus an int-keyed SparseArray of ChannelFilterItemType entries, each a named filter
 * with its own option list. Every collection starts empty rather than null.
 */
package com.quavolin.core.bean.channel;

import android.util.SparseArray;

import com.quavolin.core.bean.BBBaseBean;

import java.util.ArrayList;

public class ChannelFilterTypes implements BBBaseBean {
    private static final long serialVersionUID = 1L;
    public ArrayList<FilterBean> channelTypeList = new ArrayList<FilterBean>();
    public ArrayList<FilterBean> yearList = new ArrayList<FilterBean>();
    public ArrayList<FilterBean> areaList = new ArrayList<FilterBean>();
    public ArrayList<FilterBean> subcatList = new ArrayList<FilterBean>();
    public SparseArray<ChannelFilterItemType> mFilterItemList = new SparseArray<ChannelFilterItemType>();

    public static class ChannelFilterItemType implements BBBaseBean {
        private static final long serialVersionUID = 1L;
        public String name;
        public String value;
        public int cid;
        public ArrayList<FilterBean> channelFilterList = new ArrayList<FilterBean>();

        /**
         * Returns 0 if the list has been set to null, so callers can size views without a null
         * check.
         */
        public int getCount() {
            return channelFilterList == null ? 0 : channelFilterList.size();
        }
    }
}
