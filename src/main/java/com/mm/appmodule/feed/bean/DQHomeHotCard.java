/*
 * Home hot card that shows one page of ThirdSourceBean entries at a time and lets the user move to
 * the next page. setExchangeSwitch and setExchangePageNumber must run before initBlockTailType,
 * which copies the source list into totalList in whole pages and puts the first page into
 * albumList. exchangeHandler then cycles albumList through the pages of totalList.
 */
package com.mm.appmodule.feed.bean;

import com.blankj.utilcode.util.ToastUtils;
import com.quavolin.advertiselib.advert.GDT.GDTManager;
import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.quavolin.core.bean.ThirdSourceBean;

import java.util.ArrayList;

public class DQHomeHotCard extends DQBaseFeedItem {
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

    public ArrayList<ThirdSourceBean> albumList = new ArrayList<>();
    public ArrayList<ThirdSourceBean> totalList = new ArrayList<>();
    public ArrayList<BlockTailType> tailTypeArrayList = new ArrayList<>();
    public GDTManager.GdtAdModel adModel = new GDTManager.GdtAdModel();

    public void setIsRealHomeHotCard(Boolean isRealHomeHotCard) {
        mIsRealHomeHotCard = isRealHomeHotCard;
    }

    /**
     * Appends TYPE_MORE_EXCHANGE to tailTypeArrayList and returns it, appending it a second time
     * when albumList holds at least one full page; the argument is not read.
     */
    public BlockTailType getBlockTailType(BlockTailType blockTailType) {
        BlockTailType style = BlockTailType.TYPE_MORE_EXCHANGE;
        tailTypeArrayList.add(style);
        if (albumList != null && albumList.size() > 0 && exchangePageSize > 0 && albumList.size() / exchangePageSize > 0) {
            style = BlockTailType.TYPE_MORE_EXCHANGE;
            tailTypeArrayList.add(style);
        }
        return style;
    }

    /**
     * With the switch on and at least two full pages, totalList keeps only whole pages and
     * albumList gets the first one. Example: page size 6 and 20 entries give 20 / 6 = 3, so
     * totalList takes 18 entries and albumList 6. Otherwise albumList takes up to one page and
     * totalList stays as it was, so exchangeHandler has nothing new to cycle.
     */
    public void initBlockTailType(ArrayList<ThirdSourceBean> list) {
        BlockTailType style = BlockTailType.TYPE_MORE_EXCHANGE;
        tailTypeArrayList.add(style);
        if (exchangePageSwitch && list != null && list.size() > 0 && exchangePageSize > 0 && list.size() / exchangePageSize > 1) {
            style = BlockTailType.TYPE_MORE_EXCHANGE;
            tailTypeArrayList.clear();
            tailTypeArrayList.add(style);
            totalList.clear();
            totalList.addAll(list.subList(0, list.size() / exchangePageSize * exchangePageSize));
            albumList.clear();
            albumList.addAll(totalList.subList(0, exchangePageSize));
        } else {
            if (list.size() > exchangePageSize) {
                albumList.clear();
                albumList.addAll(list.subList(0, exchangePageSize));
            } else {
                albumList.clear();
                albumList.addAll(list);
            }
        }

    }

    public void setBlockTailType(BlockTailType blockTailType) {
        this.blockTailType = blockTailType;
    }

    public int getExchangePageNumber() {
        return exchangePageSize;
    }

    /**
     * Negative sizes are ignored; 0 is accepted, and exchangeHandler then only shows the
     * no-more-data toast.
     */
    public void setExchangePageNumber(int number) {
        if (number >= 0) {
            exchangePageSize = number;
        }
    }

    /**
     * Only turns the switch on; a value of 0 or less leaves the current state.
     */
    public void setExchangeSwitch(int switchCon) {
        if (switchCon > 0) {
            exchangePageSwitch = true;
        }
    }

    /**
     * 处理换一组的逻辑
     */
    public void exchangeHandler() {
        if (exchangePageSize == 0 || (totalList.size() / exchangePageSize == 0)) {
            ToastUtils.showShort("没有更多数据了");
        } else {
            // Pages are whole multiples of the page size. Example: 18 entries with size 6 give 3
            // pages, so the index goes 1, 2, 0, showing entries 6 to 11, then 12 to 17, then 0 to
            // 5.
            exchangeIndex = (exchangeIndex + 1) % (totalList.size() / exchangePageSize);
            albumList.clear();
            if (totalList.size() >= exchangeIndex * exchangePageSize && totalList.size() >= (exchangeIndex + 1) * exchangePageSize) {
                albumList.addAll(totalList.subList(exchangeIndex * exchangePageSize, (exchangeIndex + 1) * exchangePageSize));
            } else {
                ToastUtils.showShort("没有更多数据了");
            }
        }
    }

    public int getType() {
        return TYPE_HOME_HOT;
    }
}
