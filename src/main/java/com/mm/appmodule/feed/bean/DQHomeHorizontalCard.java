/*
 * Feed item of type TYPE_HOME_HORIZONTAL for a horizontal home row, holding its ThirdSourceBean
 * entries in totalList and an ad model. Its tail type and page-exchange fields start with the same
 * defaults as DQHomeHotCard: page size 6, index 0, switch off.
 */
package com.mm.appmodule.feed.bean;

import com.quavolin.advertiselib.advert.GDT.GDTManager;
import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.quavolin.core.bean.ThirdSourceBean;

import java.util.ArrayList;

public class DQHomeHorizontalCard extends DQBaseFeedItem {
    private static final long serialVersionUID = 4138388394913112990L;

    private BlockTailType blockTailType = BlockTailType.TYPE_EXCHANGE;

    /**
     * 每页item限制个数
     */
    private int exchangePageSize = 6;

    /**
     * 换一组缓存的Index
     */
    private int exchangeIndex = 0;

    /**
     * 换一组开关
     */
    private boolean exchangePageSwitch = false;

    private boolean mIsRealHomeHotCard = false;

    public ArrayList<ThirdSourceBean> totalList = new ArrayList<>();
    public GDTManager.GdtAdModel adModel = new GDTManager.GdtAdModel();

    public int getType() {
        return TYPE_HOME_HORIZONTAL;
    }
}
