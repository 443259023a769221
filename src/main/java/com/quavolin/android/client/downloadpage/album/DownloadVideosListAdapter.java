/*
 * Renders each VideoBean as a row of the episode download list, with the title, a poster image,
 * the download status and whether the item is the one now playing. The list calls getView for each
 * row. The layout is chosen when a row is first inflated, and a ViewHandler kept in the view's tag
 * lets recycled rows skip the view lookups. Download state comes from DownloadManager on every
 * bind. Set the album info, current id and click listener before rows are drawn, because getView
 * reads them each time a row is bound.
 */
package com.quavolin.android.client.downloadpage.album;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavolin.android.client.component.adapter.BBBaseAdapter;
import com.quavolin.android.client.downloadpage.R;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.DownloadPageConfig;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.utils.LogInfo;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;

public class DownloadVideosListAdapter extends BBBaseAdapter<VideoBean> {
    private static final String TAG = "DownloadVideosListAdapter";

    // 是否高清
    private boolean isHd = false;
    private String curId; // 当前正在播放的ID
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AlbumInfo mAlbumInfo;
    /**
     * One corner-style config is shared by every poster load; its 1dp radius is converted to
     * pixels once, when the adapter is built.
     */
    private ImageDownloader.CustomConfig customConfig = new ImageDownloader.CustomConfig(ImageDownloader.BitmapStyle.CORNER, UIsUtils.dipToPx(1.0F));

    public DownloadVideosListAdapter(Context context) {
        super(context);
    }

    public void setHd(boolean isHd) {
        this.isHd = isHd;
    }

    /**
     * Read only while a row is being bound, so a listener set later applies to rows as they
     * rebind.
     */
    public void setmOnClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHandler viewHandler = null;
        final VideoBean videoBean = getItem(position);
        // The layout depends on mAlbumInfo only at inflation time, so a recycled row keeps the
        // layout it was first inflated with.
        if (convertView == null) {
            if (mAlbumInfo != null && mAlbumInfo.isCollectionMovie()) {
                convertView = UIsUtils.inflate(mContext, R.layout.download_list_item_vertical_layout, parent, false);
            } else {
                convertView = UIsUtils.inflate(mContext, R.layout.download_list_item_layout, parent, false);
            }

            viewHandler = new ViewHandler();

            viewHandler.posterImage = (ImageView) convertView.findViewById(R.id.image);
            viewHandler.titleTV = (TextView) convertView.findViewById(R.id.title);
            viewHandler.descTextView = (TextView) convertView.findViewById(R.id.desc);
            viewHandler.playCountTV = (TextView) convertView.findViewById(R.id.play_count);
            viewHandler.downloadSatusIcon = (ImageView) convertView.findViewById(R.id.download);
            viewHandler.downloadDisableIcon = (ImageView) convertView.findViewById(R.id.download_disable);
            viewHandler.playing = convertView.findViewById(R.id.playing);
            viewHandler.download_list_item_bg = (FrameLayout) convertView.findViewById(R.id.download_list_item_bg);
            viewHandler.container = convertView.findViewById(R.id.container);
            convertView.setTag(viewHandler);
        } else {
            viewHandler = (ViewHandler) convertView.getTag();
        }
        // A null item returns the row untouched, so a recycled view still shows the item it last
        // bound.
        if (videoBean == null) {
            return convertView;
        }
        LogInfo.log(TAG, " getView pid " + videoBean.closurePid + " pidname : " + videoBean.albumTitle);
        // Reset on every bind because rows still downloading switch to another drawable below;
        // without this, a recycled row would keep that background.
        viewHandler.container.setBackgroundResource(R.drawable.bg_card_item_selector);
        int currentStyle = DownloadPageConfig.sConfig.mCurrentStyple;
        // setBackground needs API 16, but the test is strictly greater than JELLY_BEAN, so API 16
        // takes the deprecated call; both clear the background.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            viewHandler.download_list_item_bg.setBackground(null);
        } else {
            viewHandler.download_list_item_bg.setBackgroundDrawable(null);
        }
        // Title falls back from title to albumTitle, then to an empty string, so a recycled row
        // never shows the previous item's text.
        if (!TextUtils.isEmpty(videoBean.title)) {
            viewHandler.titleTV.setText(videoBean.title);
        } else {
            if (!TextUtils.isEmpty(videoBean.albumTitle)) {
                viewHandler.titleTV.setText(videoBean.albumTitle);
            } else {
                viewHandler.titleTV.setText("");
            }
        }

        viewHandler.playCountTV.setVisibility(View.GONE);

        // Writes the album cover into the bean itself, so the change persists beyond this row.
        if (mAlbumInfo != null && !TextUtils.isEmpty(mAlbumInfo.getCoverUrl())) {
            videoBean.albumPic = mAlbumInfo.getCoverUrl();
        }
        // Poster choice: for a "movie" album use imgh, else cover; if that is blank or the album
        // is not a movie, use the video's own URL. Example: a movie album with blank imgh and
        // cover "c" loads "c". If every source is empty, no load is made.
        String url = "";
        if (null != mAlbumInfo && mAlbumInfo.categoryEn.contentEquals("movie")) {
            url = mAlbumInfo.imgh;
            if (StringUtils.isBlank(url)) {
                url = mAlbumInfo.cover;
            }
        }
        if (StringUtils.isBlank(url)) {
            url = videoBean.getUrl();
        }
        if (!TextUtils.isEmpty(url)) {
            ImageDownloader.getInstance().download(viewHandler.posterImage, url,
                    R.drawable.channel_item_placeholder, customConfig);
        }

        // Looks up a download record by collection id, episode and video id, each turned into a
        // string; null means the episode was never queued.
        final DownloadVideo data = DownloadManager.getDownloadVideoData(String.valueOf(videoBean.collectionid),
                String.valueOf(videoBean.episode), String.valueOf(videoBean.closureVid));

        boolean canDownload = videoBean.download.contentEquals("1") ? true : false;
        int grayColor = mContext.getResources().getColor(R.color.bb_color_ff444444);
        // This is a base colour only; each branch below replaces it.
        viewHandler.titleTV.setTextColor(grayColor);

        // A queued episode always shows the status icon, and the state picks a finished icon or
        // the blue in-progress icon plus the downloading background.
        if (data != null) {
            viewHandler.downloadSatusIcon.setVisibility(View.VISIBLE);
            int darkGrayColor = mContext.getResources().getColor(R.color.bb_color_444444);
            viewHandler.titleTV.setTextColor(darkGrayColor);

            // state 4: download finished
            if (data.state == 4) {
                viewHandler.downloadSatusIcon.setImageResource(R.drawable.downloaded_page_episode_icon);
            } else {
                viewHandler.downloadSatusIcon.setImageResource(R.drawable.downloading_page_episode_icon_blue);
                viewHandler.container.setBackgroundResource(R.drawable.downloadpage_downloading_item);
            }
        } else {
            // An episode that was never queued hides the status icon; canDownload() then picks
            // between hidden and shown for the disabled marker, and dark or light grey for the
            // title.
            viewHandler.downloadSatusIcon.setVisibility(View.GONE);

            if (videoBean.canDownload()) {
                viewHandler.downloadDisableIcon.setVisibility(View.GONE);
                int darkGrayColor = mContext.getResources().getColor(R.color.bb_color_444444);
                viewHandler.titleTV.setTextColor(darkGrayColor);
            } else {
                viewHandler.downloadDisableIcon.setVisibility(View.VISIBLE);
                int lightGrayColor = mContext.getResources().getColor(R.color.bb_color_cccccc);
                viewHandler.titleTV.setTextColor(lightGrayColor);
            }
        }

        // The playing row's purple-blue colour is set last, so it overrides any colour chosen from
        // the download state.
        if (videoBean.closureVid.equals(curId)) {
            viewHandler.playing.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(videoBean.title)) {
                viewHandler.titleTV.setText(videoBean.title);
            } else {
                if (!TextUtils.isEmpty(videoBean.albumTitle)) {
                    viewHandler.titleTV.setText(videoBean.albumTitle);
                }
            }
            viewHandler.titleTV.setTextColor(mContext.getResources().getColor(R.color.bb_main_purple_blue));
        } else {
            viewHandler.playing.setVisibility(View.GONE);
        }

        // Each bind attaches a new listener that reports the row position, with a null parent and
        // id 0.
        if (mOnItemClickListener != null) {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(null, v, position, 0);
                }
            });
        }

        return convertView;
    }

    public String getCurId() {
        return curId;
    }

    /**
     * Rows show the new playing id only when they are bound again.
     */
    public void setCurId(String curId) {
        this.curId = curId;
    }

    /**
     * Holds the child views found once per inflated row, so recycled rows reuse them.
     */
    private class ViewHandler {
        private View container;
        private ImageView posterImage;
        private TextView titleTV;
        private TextView descTextView;
        private TextView playCountTV;
        private ImageView downloadSatusIcon;
        private ImageView downloadDisableIcon;
        private View playing;
        private FrameLayout download_list_item_bg;
    }

    /**
     * Changes the layout only for rows inflated afterwards; poster and cover choices use it on
     * every bind.
     */
    public void setAlbuminfo(AlbumInfo albuminfo) {
        mAlbumInfo = albuminfo;
    }

}
