/*
 * Grid form of the half-screen episode list, drawing square cells labelled with the episode on top
 * of the paging and endless-card logic of AlbumHalfViewPagerControllerNew. setData picks the page
 * of videoListMap that holds the current video, copies it into mList and refreshes both the closed
 * strip and the expanded grid. onClickItem switches mList to the clicked episode's page when that
 * page differs from the current one. It then either opens the album's play URL in WebViewActivity
 * or plays the bean through the activity's player flow, and redraws so the playing marker moves.
 * Both bind methods format cells through setGridInfo and record each bound episode label in a
 * per-view set.
 */
package com.quavolin.android.closureLib.half.detail.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.quavolin.android.client.component.activity.WebViewActivity;
import com.quavolin.android.client.component.adapter.PageCardRecyclerAdapterNew;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.detail.fragment.ThirdVideoDetailFragment;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.bean.AlbumCardList;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.AlbumPageCard;
import com.quavolin.core.bean.BBBaseBean;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.UIsUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AlbumHalfGridControllerNew extends AlbumHalfViewPagerControllerNew {
    /**
     * Keys of the extras placed on the WebViewActivity intent in onClickItem.
     */
    public static final String JUMP_TYPE = "jumpType";
    public static final String LOAD_TYPE = "loadType";
    public static final String URL = "url";
    /**
     * Episode labels seen while binding closed cells; as a set it records each label once, however
     * often a cell is rebound.
     */
    private Set<String> episodeCloseSet  = new HashSet<>();
    private Set<String> episodeExpandSet  = new HashSet<>();

    public AlbumHalfGridControllerNew(Context context, ThirdVideoDetailFragment halfFragment) {
        super(context, halfFragment);
    }



    @Override
    protected void measureRecyclerViewItem() {

        // Closed-strip cells are square, 64dp on each side, converted to pixels.
        mItemWidth = mItemHeight = UIsUtils.dipToPx(64);
    }
    @Override
    protected void configCloseRecyclerView(){
        super.configCloseRecyclerView();
        if(mCloseRecyclerView!=null){
            int left = UIsUtils.dipToPx(5);
            int top = UIsUtils.dipToPx(-5);
            int right = UIsUtils.dipToPx(10);
            int bottom = UIsUtils.dipToPx(10);
            mCloseRecyclerView.setPadding(left,top,right,bottom);
        }
    }
    public void setData(AlbumCardList.VideoListCardBean cardbean, AlbumInfo albumInfo, AlbumPageCard albumPageCard,boolean isNeedRefreshExpandData) {
        // Reset to -1 so that any early return leaves it there; it becomes 3 only after a
        // non-empty page has been loaded.
        controllerPosition = -1;
        this.mVideoListCardBean = cardbean;
        if (mVideoListCardBean == null) {
            return;
        }
        // The page count is the number of entries in videoListMap.
        cardTotalPage = mVideoListCardBean.videoListMap.size();
        // A negative current position is clamped to page 0. Neighbours are then set one either
        // side, so page 0 gives before=-1 and after=1.
        final int videoPage = Math.max(getCurVideoPagePosition(),0);
        cardBeforePos = videoPage-1;
        cardAfterPos =  videoPage+1;
        mList.clear();
        // The map is keyed by the page number as a string, for example "0" for the first page.
        List<VideoBean> list =   BaseTypeUtils.getElementFromMap(mVideoListCardBean.videoListMap,videoPage+"");
        // If the page is empty, mList stays cleared and no views are refreshed.
        if(BaseTypeUtils.isListEmpty(list)) return;
        mList.addAll(list);
        controllerPosition = 3;
        setCardEndLessParams();
        notifyCardDataSetChangedAndPinCenter();
        refreshExpandView(isNeedRefreshExpandData);
    }
    public void reloadHalfScreen(){
        notifyCardDataSetChangedAndPinCenter();
        refreshExpandView(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        notifyCloseAdapterSetChanged();
    }

    @Override
    public AlbumCardViewHolder createCardItemHolder(View cardItemView) {
        return new AlbumCardViewHolder(mContext, cardItemView);
    }

    @Override
    public void onBindClosedCardItemViewHolder(PageCardRecyclerAdapterNew.ItemViewHolder<AlbumCardViewHolder> holder, VideoBean bean, final int position) {
        // Closed cells take the fixed size computed in measureRecyclerViewItem.
        holder.itemView.getLayoutParams().width = mItemWidth;
        holder.itemView.getLayoutParams().height = mItemHeight;
        setGridInfo(bean,holder.mCardHolder,position);
        if(!episodeCloseSet.contains(bean.episode)){
            episodeCloseSet.add(bean.episode);
        }
    }

    @Override
    public void onBindExpandCardItemViewHolder(PageCardRecyclerAdapterNew.ItemViewHolder<AlbumCardViewHolder> holder, VideoBean bean, int position,int totalsize) {
        // Expanded cells are square, one fifth of the shorter screen side; for example, a 1080px
        // short side gives 216px cells.
        int width = UIsUtils.getMinScreen() / 5;
        holder.itemView.getLayoutParams().width = width;
        holder.itemView.getLayoutParams().height = holder.itemView.getLayoutParams().width;
        setGridInfo(bean,holder.mCardHolder,-1);
        if(!episodeExpandSet.contains(bean.episode)){
            episodeExpandSet.add(bean.episode);
        }
    }

    @Override
    protected void configHeaderMore() {
        super.configHeaderMore();
        // The subtitle is cleared first, so the movie branch leaves it empty.
        mSubTitle = "";
        if (mAlbumInfo.categoryEn != null && mAlbumInfo.categoryEn.equals("movie")) {
            mHeadTitle.setText("正片");
            mHeadView.setClickable(false);
            mHeadMoreTitle.setVisibility(View.GONE);
            mHeadMore.setVisibility(View.GONE);
        } else {
            mHeadTitle.setText("剧集");
            if (mAlbumInfo != null) {
                String episode="";
                // The count prefers the number of entries in videoList (for example 24 entries
                // gives "24") and falls back to the album's episode string. isFinish then chooses
                // between the "over" and the "update to" wording.
                if(mVideoListCardBean!=null&&mVideoListCardBean.videoList!=null)
                    episode=""+mVideoListCardBean.videoList.size();
                else
                    episode=mAlbumInfo.episode;
                if (mAlbumInfo.isFinish) {
                    mSubTitle = mContext.getString(R.string.detailplay_half_episode_over, episode);
                } else {
                    mSubTitle = mContext.getString(R.string.detailplay_half_episode_update_to, episode);
                }

            }
            mHeadMoreTitle.setText(mSubTitle);
            mHeadMoreTitle.setVisibility(View.VISIBLE);
            mHeadMore.setVisibility(View.VISIBLE);
            mHeadView.setClickable(true);
        }
    }

    @Override
    protected void onClickItem(VideoBean bean, int position) {
        if (mAlbumInfo == null || bean == null) {
            return;
        }

        // Clicking the video that is already playing does nothing.
        if (mHalfFragment.isPlayingVideo(bean)) {
            return;
        }
        final int videoPage = Math.max(getCurVideoPagePosition(),0);
        // When the clicked episode lives on another page, the neighbour positions move around
        // bean.page. mList is replaced only if that page's list is non-empty; otherwise the old
        // page stays shown.
        if(bean.page!=videoPage){
            cardBeforePos = bean.page-1;
            cardAfterPos =  bean.page+1;

            List<VideoBean> list = BaseTypeUtils.getElementFromMap(mVideoListCardBean.videoListMap, bean.page + "");
            if(!BaseTypeUtils.isListEmpty(list)){
                mList.clear();
                mList.addAll(list);
            }
        }

        staticJump2Play();

        String url  = mAlbumInfo.playurl ;
        // The web view is used only when the config asks for it for this album source and playurl
        // is non-empty.
        boolean isNeedJump =Boolean.valueOf( ConfigInfoBean.isNeedjumpWebView(mContext, mAlbumInfo.source + "") && !TextUtils.isEmpty(url));
        if(isNeedJump){
            //调到webView播放
            if(url==null) return;
            url = BloomVideoUtils.checkUrl(url);
            Intent intent = new Intent();
            intent.putExtra(URL, url);
            intent.putExtra(LOAD_TYPE, mAlbumInfo.title);
            intent.putExtra(JUMP_TYPE, 1);
            intent.setClass(mContext, WebViewActivity.class);
            mContext.startActivity(intent);
        }else{
            // Plays in place only when the context is a ClosurePlayActivity with a player and a
            // flow. Otherwise nothing is played, but the views below are still refreshed.
            if (mContext instanceof ClosurePlayActivity) {
                ClosurePlayer player = ((ClosurePlayActivity) mContext).getPlayer();
                if (player != null) {
                    ClosurePlayFlow flow = player.getFlow();
                    if (flow != null) {
                        flow.play(bean);
                    }
                }
            }
        }

        if (!(bean instanceof VideoBean)) {
            mHalfFragment.closeExpand();
        }
        // Redraws after the click so that the playing-cell marker and the expanded grid follow the
        // new video.
        setCardEndLessParams();
        notifyCardDataSetChangedAndPinCenter();
        refreshExpandView(true);
        mHalfFragment.refreshIntro();
    }
    private void staticJump2Play() {

        if (mAlbumInfo.source == 2) {
        } else {

        }
    }

    /**
     * Labels a cell with the episode and switches to 12dp text for labels longer than 3
     * characters, such as "1001". The playing cell clears its label and shows the play icon
     * instead. The download badge is always hidden. The holder then receives the playing and
     * already-played flags.
     */
    private void setGridInfo(BBBaseBean baseBean,final AlbumCardViewHolder holder,int position){

        if(!(baseBean instanceof VideoBean))return;
        VideoBean videoBean = (VideoBean) baseBean;
        TextView textView  =  holder.titleView;
        TextView tagTv  =  holder.tagView;
        String  name = videoBean.episode;
        tagTv.setVisibility(View.GONE);
        if(!TextUtils.isEmpty(name) && name.length()>3){
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
        name = videoBean.episode ;
        textView.setText(name);
        //下载
        holder.downloadView.setVisibility(View.GONE);

        boolean isgridPlayed  =  isPlayingVideo(videoBean);
        if(isgridPlayed){
            holder.titleView.setText("");
            holder.playIcon.setVisibility(View.VISIBLE);
        }else{
            holder.playIcon.setVisibility(View.GONE);
        }
        //标签
        boolean hasPlayed = hasPlayed(videoBean);
        holder.setData(mContext, videoBean ,isgridPlayed,hasPlayed,false,true,true);

    }
    /**
     * Tells the base controller that this list uses the grid layout when expanded.
     */
    @Override
    public boolean isGridOnExpand() {
        return true;
    }

}
