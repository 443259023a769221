/*
 * A recommendation block with a swap-batch feature. initBlockTailType keeps whole pages in
 * totalList and the shown page in albumList. exchangeHandler then rotates albumList through the
 * pages of totalList. The page-size and switch setters shape the first slicing only when called
 * before initBlockTailType, which reads them at call time. tailTypeArrayList collects the tail
 * controls to show.
 */
package com.mm.appmodule.feed.bean;

import com.blankj.utilcode.util.ToastUtils;
import com.quavolin.android.client.component.bean.DQBaseFeedItem;
import com.quavolin.core.bean.ThirdSourceBean;

import java.util.ArrayList;

public class HomeChannelRecommendItem extends DQBaseFeedItem {

    private static final long serialVersionUID = 4550400039421931024L;

    /**
     * 换一换功能
     **/
    private int exchangePageSize = 6;//6个
    private int exchangeIndex = 0;
    private boolean exchangePageSwitch = false;

    public HomeChannelRecommendItem() {

    }

    /**
     * 初始化块尾类型和展示数据，开启换一换且数据足够时按页截取
     **/
    public void initBlockTailType(final ArrayList<ThirdSourceBean> list) {
        // The filter tail is appended on every call, so calling twice lists it twice.
        tailTypeArrayList.add(BlockTailType.TYPE_FILTER);
        // Paging needs at least two full pages. With 14 items and a page size of 6, 14/6 = 2, so
        // totalList keeps the first 12 items and albumList the first 6; the trailing 2 are
        // dropped. With 11 items, 11/6 = 1, so there is no paging.
        if (exchangePageSwitch && list != null && list.size() > 0 && exchangePageSize > 0 && list.size() / exchangePageSize > 1) {
            //处理换一页需求
            tailTypeArrayList.add(BlockTailType.TYPE_EXCHANGE);
            totalList.clear();
            totalList.addAll(list.subList(0, (list.size() / exchangePageSize) * exchangePageSize));
            albumList.clear();
            albumList.addAll(totalList.subList(0, exchangePageSize));
        }else{//处理非换一页情况
            // Without paging only one page is shown: 9 items show the first 6, and 4 items show
            // all 4.
            if(list.size() > exchangePageSize){//>6
                albumList.clear();
                albumList.addAll(list.subList(0,exchangePageSize));
            }else{
                albumList.clear();
                albumList.addAll(list);
            }
        }

    }

    public int getExchangePageNumber() {
        return exchangePageSize;
    }

    public void setExchangePageNumber(final int size) {
        // Negative sizes are ignored. A size of 0 is accepted; initBlockTailType then skips paging
        // and shows no items for a non-empty list.
        if (size >= 0) {
            this.exchangePageSize = size;
        }
    }

    public void setExchangeSwitch(int switchStatus) {
        // This can only turn the switch on; 0 or less leaves it as it was.
        if (switchStatus > 0) {
            exchangePageSwitch = true;
        }
    }

    public void exchangeHandler() {
        // A block that does not page has no next page.
        if (exchangePageSize == 0 || totalList.size() / exchangePageSize == 0) {
            ToastUtils.showShort("没有更多数据了");
            return;
        }
        //点击换一换更新数据
        exchangeIndex = (exchangeIndex + 1) % (totalList.size() / exchangePageSize);
        albumList.clear();
        albumList.addAll(totalList.subList(exchangeIndex * exchangePageSize, (exchangeIndex + 1) * exchangePageSize));
    }

    public ArrayList<ThirdSourceBean> albumList = new ArrayList<>();

    /**
     * Filled only when initBlockTailType turns paging on, and always a whole number of pages then.
     */
    public ArrayList<ThirdSourceBean> totalList = new ArrayList<>();

    public ArrayList<BlockTailType> tailTypeArrayList = new ArrayList<>();

    @Override
    public int getType() {
        return TYPE_HOME_RECOMMEND;
    }
}
