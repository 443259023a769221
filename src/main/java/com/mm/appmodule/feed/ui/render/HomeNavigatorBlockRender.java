/*
 * Renders a row of channel shortcuts into a GridLayout from a card's navigation config list.
 * renderView hands a non-empty mNaviConfigList to initNavigatorGridView, which clears the grid and
 * inflates one cell per entry. renderNavigatorGridItem fills each cell's name and icon. Clicking a
 * cell logs an analytics event and dispatches a message that opens the channel list for that
 * entry's channel.
 */
package com.mm.appmodule.feed.ui.render;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.component.config.ChannelListActivityConfig;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.FrescoUtil;
import com.quavolin.core.utils.UIsUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.mm.appmodule.R;
import com.mm.appmodule.feed.bean.DQHomeNavigatorCard;
import com.mm.appmodule.feed.ui.BloomAlbumAdapter;
import com.mm.appmodule.render.BloomTypeRender;
import com.mm.appmodule.utils.BloomUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeNavigatorBlockRender implements BloomTypeRender<BloomAlbumAdapter, HomeNavigatorBlockRender.HomeNavigatorBlockViewHolder>  {


    /**
     * The screen width minus 240 dp, split four ways, and used as each cell's right margin. If
     * dp2px gives 720 for 240 on a 1080 px screen, the gap is 90 px.
     */
    public static final int NAVIGATOR_GRID_DIVIDER_LENGTH = (UIsUtils.getScreenWidth()
            - BloomUtils.dp2px(BloomBaseApplication.getInstance(),240))/4;

    private ChannelCategoryBean.CategoryItem mCurrentNavi;

    public HomeNavigatorBlockRender(ChannelCategoryBean.CategoryItem currentCheckNavi){
        mCurrentNavi = currentCheckNavi;
    }



    @Override
    public HomeNavigatorBlockViewHolder getViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(BloomBaseApplication.getInstance()).inflate(R.layout.home_navigator_block, parent, false);
        return new HomeNavigatorBlockViewHolder(view);
    }

    @Override
    public void renderView(BloomAlbumAdapter adapter, HomeNavigatorBlockViewHolder holder, int position) {
        // The cast requires a DQHomeNavigatorCard at this position.
        DQHomeNavigatorCard item = (DQHomeNavigatorCard) adapter.getItemList().get(position);

        // An empty list skips the rebuild, so the grid keeps whatever cells it had before.
        if (item.mNaviConfigList.size() != 0) {
            initNavigatorGridView(holder.navigatorGrid,item.mNaviConfigList);
        }

    }



    private void initNavigatorGridView(GridLayout navigatorGrid,final List<ConfigInfoBean.NavConfigBean> list) {
        // Clearing first stops cells from an earlier bind of a recycled holder from piling up.
        navigatorGrid.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            ViewGroup layout = (ViewGroup) LayoutInflater.from(
                    BloomBaseApplication.getInstance()).inflate(R.layout.mv_single_navigator, navigatorGrid, false);

            int icon;

            // The first five positions each get their own placeholder icon; positions 5 and up
            // reuse the first one.
            switch (i){
                case 0:{
                    icon = R.drawable.us_tvseries;
                    break;
                }
                case 1:{
                    icon = R.drawable.movie;
                    break;
                }
                case 2:{
                    icon = R.drawable.jk_tvseries;
                    break;
                }
                case 3:{
                    icon = R.drawable.ti_tvseries;
                    break;
                }
                case 4:{
                    icon = R.drawable.comic;
                    break;
                }
                default:{
                    icon = R.drawable.us_tvseries;
                    break;
                }
            }
            renderNavigatorGridItem(layout,list.get(i),icon);

            if(i<list.size()) {
                ViewGroup.LayoutParams layoutParams =  layout.getLayoutParams();
                // Built from the inflated params, so width and height are kept while the right
                // margin is added as a GridLayout margin.
                GridLayout.LayoutParams params = new GridLayout.LayoutParams(layoutParams);
                params.rightMargin = NAVIGATOR_GRID_DIVIDER_LENGTH;
                layout.setLayoutParams(params);
            }
            navigatorGrid.addView(layout);

            layout.setTag(i);
            // An anonymous class cannot take constructor arguments, so setData stores this cell's
            // index right after creation and returns the listener. Without that call, index stays
            // 0 and every cell would open the first entry.
            layout.setOnClickListener(new View.OnClickListener() {
                int index = 0;
                @Override
                public void onClick(View view) {
                    Map<String,String> map = new HashMap<>();
                    map.put("cid",""+list.get(index).channel);
                    map.put("name",""+list.get(index).navi_name);
                    MobclickAgent.onEvent(BloomBaseApplication.getInstance(),"recfeatured_tv_click",map);
                    GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ChannelListActivityConfig(BloomBaseApplication.getInstance()).createForChannel(list.get(index).channel)));

                }


                View.OnClickListener setData(int data){
                    index = data;
                    return this;
                }
            }.setData(i));
        }
    }

    private void renderNavigatorGridItem(ViewGroup grid,ConfigInfoBean.NavConfigBean config,int id) {
        TextView name = grid.findViewById(R.id.name);
        SimpleDraweeView iconView = grid.findViewById(R.id.icon);
        name.setText(config.navi_name);
        // The placeholder is set before loading, so the bundled icon shows until the image from
        // pic_url is loaded.
        iconView.getHierarchy().setPlaceholderImage(id);
        FrescoUtil.loadUrl(config.pic_url, iconView);
    }

    public static class HomeNavigatorBlockViewHolder extends RecyclerView.ViewHolder {

        public GridLayout navigatorGrid;

        public HomeNavigatorBlockViewHolder(View view) {
            super(view);

            // The grid is looked up once per holder and refilled on every bind.
            navigatorGrid = view.findViewById(R.id.navigator_grid_layout);
        }
    }


}
