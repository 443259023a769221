/*
 * Renders one grid cell per VideoBean episode on a download-selection page. getView either
 * inflates a cell and caches its child views in a ViewHandler tag, or reuses a recycled cell. It
 * then writes the episode label and marks the entry whose closureVid equals curId with a
 * theme-dependent background. Finally it overlays download state, queried from DownloadManager
 * only when the item is downloadable. curId is shared by every cell, so changing it affects which
 * cell is highlighted on the next bind.
 */
package com.quavolin.android.client.downloadpage.album;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolin.android.client.component.adapter.BBBaseAdapter;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.config.BBConfig;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.UIsUtils;

public class DownloadVideosGridAdapter extends BBBaseAdapter<VideoBean> {
    private boolean isHd = false;

    /**
     * Loaded once per adapter from application resources; the landscape list is the text color
     * used for the selected episode.
     */
    ColorStateList COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT = BloomBaseApplication.getInstance().getResources().getColorStateList(R.color.play_landscape_item_selector);
    ColorStateList COLOR_PORTRAIT_NORMAL_LIST_ITEM_SELECT = BloomBaseApplication.getInstance().getResources().getColorStateList(R.color.play_portrait_item_selector);
    private String curId;
    private int numColumn = 5;

    /**
     * Holds each cell's child views so findViewById runs only when a cell is first inflated; it is
     * stored as the cell's tag.
     */
    private class ViewHandler {
        private TextView play_episode;
        private TextView downloadPreview;
        private ImageView downloadStatuIV;
        private View video_item_play_bg;
        private View lineView;
        private ImageView downloadDisableIcon;
    }

    private Context context;

    public DownloadVideosGridAdapter(Context context) {
        super(context);
        this.context = context;
    }

    public void setHd(boolean isHd) {
        this.isHd = isHd;
    }

    public void setNumColumns(int count){
        numColumn = count;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogInfo.log("DownLoadVideosManageGridAdapter", "getView>>" + position + " convertView : " + convertView);
        VideoBean item = getItem(position);
        if (item == null) {
            return null;
        }
        ViewHandler mViewHandler = null;

        if (convertView == null) {
            // attachToRoot is false because the grid itself adds the returned cell to the parent.
            convertView = UIsUtils.inflate(mContext, R.layout.detailplay_half_videos_grid_item, parent, false);
            mViewHandler = new ViewHandler();
            mViewHandler.play_episode = (TextView) convertView.findViewById(R.id.videos_grid_item_play_episode);
            mViewHandler.downloadStatuIV = (ImageView) convertView.findViewById(R.id.download_state_icon);
            mViewHandler.downloadPreview = (TextView) convertView.findViewById(R.id.download_preview);
            mViewHandler.downloadDisableIcon = (ImageView) convertView.findViewById(R.id.download_disable_icon);
            mViewHandler.video_item_play_bg = convertView.findViewById(R.id.video_item_play_bg);
            mViewHandler.lineView = convertView.findViewById(R.id.line_view);
            convertView.setTag(mViewHandler);
        } else {
            mViewHandler = (ViewHandler) convertView.getTag();
            // Recycled cells have their label cleared before rebinding; every other property is
            // reset below on each call.
            resetViewCache(mViewHandler);
        }

        // 创建播放项
        if (item != null) {
            mViewHandler.play_episode.setText(String.valueOf(item.episode));
            convertView.setVisibility(View.VISIBLE);
            //当分集的数字,超过3位时,则将字体减小.
            if (item.episode.length() >= 4){
                mViewHandler.play_episode.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            } else {
                mViewHandler.play_episode.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
            }
        }

        DownloadVideo DataBean = null;
        // A null curId never equals a closureVid, so no cell is highlighted. The selected cell
        // hides its label and shows only the theme-selected background.
        if (item.closureVid.equals(curId)) {
            mViewHandler.video_item_play_bg.setVisibility(View.VISIBLE);
            mViewHandler.play_episode.setTextColor(COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT);
            mViewHandler.play_episode.setVisibility(View.GONE);

            mViewHandler.video_item_play_bg.setBackgroundResource(getEpisodeSelectColor());
        } else {
            mViewHandler.video_item_play_bg.setVisibility(View.VISIBLE);
            mViewHandler.play_episode.setVisibility(View.VISIBLE);
            mViewHandler.play_episode.setTextColor(context.getResources().getColor(R.color.bb_color_ff333333));
            mViewHandler.video_item_play_bg.setBackgroundResource(R.drawable.epsiode_default_bg);
        }
        //判断当前视频是否可以下载
        boolean isDownload = item.download.contentEquals("1");
        // The preview label is hidden for every cell, whatever its download state.
        mViewHandler.downloadPreview.setVisibility(View.GONE);

        if (isDownload) {

            try {
                // The record is looked up by collection id, episode and vid. If the lookup throws,
                // the exception is printed and DataBean stays null, so the cell shows no status
                // icon, as if never queued.
                DataBean = DownloadManager.getDownloadVideoData(item.collectionid, item.episode,String.valueOf(item.closureVid));
                LogInfo.log("","getEpisode : "+item.episode +"video.vid :"+item.closureVid + " dbBean : "+ DataBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (DataBean != null) {
                mViewHandler.downloadStatuIV.setVisibility(View.VISIBLE);
                // 4: download finished
                if (4 == DataBean.state ) {
                    mViewHandler.downloadStatuIV.setImageResource(R.drawable.downloaded_page_episode_icon);
                } else {
                    mViewHandler.downloadStatuIV.setImageResource(R.drawable.downloading_page_episode_icon);
                    if (item.closureVid.equals(curId)) {
                        mViewHandler.video_item_play_bg.setBackgroundResource(getEpisodeSelectColor());
                    } else {
                        mViewHandler.video_item_play_bg.setBackgroundResource(R.drawable.epsiode_default_bg);
                    }

                }
            } else {
                mViewHandler.downloadStatuIV.setVisibility(View.GONE);
            }
            mViewHandler.downloadDisableIcon.setVisibility(View.GONE);
            // The selected text color is applied even though the selected label was set to GONE
            // above, so it only matters if that visibility changes.
            if(item.closureVid.equals(curId)) mViewHandler.play_episode.setTextColor(COLOR_LANDSCAPE_NORMAL_LIST_ITEM_SELECT);
            else mViewHandler.play_episode.setTextColor(context.getResources().getColor(R.color.bb_color_ff333333));
        } else {
            // A non-downloadable episode always shows the disable icon, a visible gray label and
            // the default background. This overrides the selection highlight even when it matches
            // curId.
            mViewHandler.downloadStatuIV.setVisibility(View.GONE);
            mViewHandler.downloadDisableIcon.setVisibility(View.VISIBLE);

            mViewHandler.video_item_play_bg.setBackgroundResource(R.drawable.epsiode_default_bg);
            mViewHandler.play_episode.setVisibility(View.VISIBLE);
            mViewHandler.play_episode.setTextColor(context.getResources().getColor(R.color.mini_color_gray));
        }

        return convertView;
    }

    /**
     * Only clears the text; visibility, colors and backgrounds are all reassigned in getView on
     * every bind.
     */
    private void resetViewCache(ViewHandler mViewHandler) {
        mViewHandler.play_episode.setText(null);
    }

    public String getCurId() {
        return curId;
    }

    /**
     * Setting the id does not redraw anything; visible cells keep their old highlight until the
     * grid binds them again.
     */
    public void setCurId(String curId) {
        this.curId = curId;
    }


    /**
     * 获取分集编号选中层的背景色.
     */
    private int getEpisodeSelectColor() {
        // Maps the configured theme to a drawable: 1 gives blue, 2 gives green, and any other
        // value keeps the default selected background.
        int episodeSelectColor = R.drawable.episode_fullscreen_selected_bg;
        int theme = BBConfig.getTheme();
        switch (theme) {
            case 1:
                episodeSelectColor = R.drawable.episode_fullscreen_selected_bg_blue;
                break;
            case 2:
                episodeSelectColor = R.drawable.episode_fullscreen_selected_bg_green;
                break;
        }
        return episodeSelectColor;
    }
}
