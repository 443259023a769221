/*
 * Builds and keeps up the half-screen intro panel of a video detail page: title, score, source
 * label, sub-category, download and favorite buttons, plus a separate expanded intro view. The
 * owning fragment passes album data through setData. getParentItemView then inflates the layout,
 * and refreshUI fills it, taking the playing video's source list from the fragment. Choosing a
 * source writes the shared currentSourceName and the label, then asks the fragment to reload the
 * player. Favorite state is read from and written to the local favorite database, and setIsCollect
 * keeps mIsCollect and curCollectState in step.
 */
package com.quavolin.android.closureLib.half.detail.controller;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baoyz.actionsheet.ActionSheet;
import com.quavolin.android.client.component.adapter.MyAdapter;
import com.quavolin.android.client.component.messagemodel.DownloadPageLaunchConfig;
import com.quavolin.android.client.component.view.CustomPopWindow;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.CompositeInterface.AlbumHalfPositionInterface;
import com.quavolin.android.closureLib.half.detail.fragment.ThirdVideoDetailFragment;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.bean.VideoListBean;
import com.quavolin.core.bean.VideoSourceBean;
import com.quavolin.core.config.BBConfig;
import com.quavolin.core.db.DBManager;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.NetworkUtils;
import com.quavolin.core.utils.TipUtils;
import com.quavolin.core.utils.ToastUtils;
import com.quavolin.core.utils.UIsUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 详情页
 */
public class HalfVideoIntroController extends AlbumHalfPositionInterface implements View.OnClickListener {
    private Context mContext;
    protected TextView mTitleView, mScoreView, mSourceView;
    private ImageView mArrowView;
    protected TextView mVideoTypeView;
    private ImageView mCacheBtn;
    private AlbumInfo mVideoInfoBean;
    private boolean mIsNeedRefresh = false;
    private ThirdVideoDetailFragment mHalfFragment;
    private View mContainView;
    private String mTitle;
    protected LinearLayout mHeadView;
    private CustomPopWindow mListPopWindow;
    protected View portraitContentView;
    private ImageView mFavBtn; //收藏
    private boolean mIsCollect;
    /**
     * Replaced by the playing video's source list in refreshUI and mockData, so row indexes in the
     * action sheet and pop list match indexes here.
     */
    ArrayList<VideoSourceBean> mSourceList = new ArrayList<VideoSourceBean>();
    /**
     * Starts empty so the first refresh adopts the first source. The pick handlers and
     * updateSourceUI later store the already prefixed label here.
     */
    private String currentSourceName = "";
    /**
     * Static, so the 500 ms debounce in isFastClick is shared by every instance of this
     * controller.
     */
    private static long lastClickTime;
    protected VideoListBean mVideoListCardBean;
    /**
     * Stays DISABLE_COLLECT until setIsCollect, featchCollectState or updateCollectState changes
     * it.
     */
    private CollectState curCollectState = CollectState.DISABLE_COLLECT;

    /**
     * Only updateCollectState assigns DISABLE_COLLECT. The other two values always come from
     * setIsCollect.
     */
    public enum CollectState {
        /**
         * 未收藏
         */
        NOT_COLLECT,
        /**
         * 已收藏
         */
        HAS_COLLECTED,
        /**
         * 禁用状态
         */
        DISABLE_COLLECT
    }

    /**
     * No views exist yet; they are built by getParentItemView or by refreshUI. The fragment is
     * dereferenced during refresh, clicks and source changes, so it must be non-null.
     */
    public HalfVideoIntroController(Context context, ThirdVideoDetailFragment fragment) {
        mContext = context;
        mHalfFragment = fragment;
    }

    /**
     * A null argument is ignored and the previous album stays in place.
     */
    public void setData(AlbumInfo videoInfoBean) {
        if (videoInfoBean == null) {
            return;
        }
        this.mVideoInfoBean = videoInfoBean;
        this.mIsNeedRefresh = true;
    }

    /**
     * Both arguments must be non-null or nothing changes. This overload also stores the list on
     * the application instance.
     */
    public void setData(AlbumInfo videoInfoBean, VideoListBean videoListBean) {
        if (videoInfoBean == null || videoListBean == null) {
            return;
        }
        this.mVideoInfoBean = videoInfoBean;
        this.mVideoListCardBean = videoListBean;
        BloomBaseApplication.getInstance().setmVideoList(mVideoListCardBean);
    }

    /**
     * Each call inflates a fresh layout through initView and replaces every view reference, so
     * convertView is not reused.
     */
    @Override
    public View getParentItemView(int position, View convertView, ViewGroup parent) {
        Log.d("Malone", "getParentItemView");
        initView();
        refreshUI();
        return getContainView();
    }

    /**
     * Has no visible effect until mVideoInfoBean is set. If the layout is missing, it is inflated
     * first.
     */
    public void refreshUI() {
        if (mContainView == null) {
            initView();
        }
        if (mVideoInfoBean != null) {
            setTitle();
            String source = mVideoInfoBean.sourceName;
            VideoBean currentVideo = mHalfFragment.getCurrPlayingVideo();
            if (currentVideo != null) {
                mSourceList = currentVideo.sourceList;
                // A source is picked only while currentSourceName is empty, so a source the user
                // chose earlier survives later refreshes.
                if (TextUtils.isEmpty(currentSourceName)) {
                    if (mSourceList != null && mSourceList.size() > 0) {
                        currentSourceName = mSourceList.get(0).source_name;
                    }
                }
            }

            if (TextUtils.isEmpty(currentSourceName)) {
                currentSourceName = "网络";
            }
            // Example: first source "abc" shows as "来源：abc", while a name that already contains
            // "来源" is shown unchanged.
            String sourceText = !currentSourceName.contains("来源") ? "来源：" + currentSourceName : currentSourceName;
            if (mSourceView != null) {
                mSourceView.setText(sourceText);
            }

            if (mScoreView != null) {
                mScoreView.setText(getScore(mVideoInfoBean.score));
            }

            String subCategory = mVideoInfoBean.subCategory;
            if (TextUtils.isEmpty(subCategory)) {
                subCategory = "剧情 动作";
            }
            if (mVideoTypeView != null) {
                mVideoTypeView.setText(" · " + subCategory);
            }
            // A download value of "0" disables the button and swaps in the forbidden icon. Any
            // other non-null value enables it without changing the image.
            if (mVideoInfoBean.download != null && mCacheBtn != null) {
                mCacheBtn.setEnabled(!mVideoInfoBean.download.contentEquals("0"));
                if (!mCacheBtn.isEnabled()) {
                    mCacheBtn.setImageResource(R.drawable.play_toolbar_cache_forbidden);
                }
            }

            if (mListPopWindow != null) {
                mListPopWindow.dissmiss();
            }
            // The database lookup must run before the icon line, because the icon is chosen from
            // the mIsCollect it sets.
            featchCollectState(mVideoInfoBean);
            mFavBtn.setImageResource(mIsCollect ? R.drawable.play_toolbar_fav_select : R.drawable.play_toolbar_fav_normal);
        }
    }

    /**
     * Rebuilds every view reference from a new layout and wires the click handlers. The source row
     * opens the action sheet, the head row opens the expanded intro, and the two icons go to
     * onClick.
     */
    private void initView() {
        mContainView = UIsUtils.inflate(mContext, R.layout.half_video_intro_layout, null);
        mTitleView = (TextView) mContainView.findViewById(R.id.title);
        mScoreView = (TextView) mContainView.findViewById(R.id.score);
        mSourceView = (TextView) mContainView.findViewById(R.id.source);
        mArrowView = (ImageView) mContainView.findViewById(R.id.arrow_down);

        RelativeLayout sourceLayout = (RelativeLayout) mContainView.findViewById(R.id.sourcelayout);
        sourceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The theme is applied to the context before showSourcesPopWindow builds the
                // sheet.
                mContext.setTheme(R.style.ActionSheetStyleiOS7);
                showSourcesPopWindow();
            }

        });
        mVideoTypeView = (TextView) mContainView.findViewById(R.id.videoType);
        mHeadView = (LinearLayout) mContainView.findViewById(R.id.more);
        mHeadView.setClickable(true);
        mHeadView.setOnClickListener(onExpendMoreClick);
        mCacheBtn = (ImageView) mContainView.findViewById(R.id.download_icon);
        // Reset to enabled on each inflate; refreshUI or syncCacheState may disable it afterwards.
        mCacheBtn.setEnabled(true); // default
        mCacheBtn.setOnClickListener(this);
        mFavBtn = (ImageView) mContainView.findViewById(R.id.fav_icon);
        mFavBtn.setOnClickListener(this);
    }

    /**
     * Shows the source list as a drop-down anchored to the arrow, shifted 75dp left and 10 pixels
     * down. The window is kept so refreshUI and isPopWindowShowing can reach it.
     */
    private void showPopListView() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.pop_list, null);
        handleListView(contentView);
        mListPopWindow = new CustomPopWindow.PopupWindowBuilder(mContext)
                .setView(contentView)
                .size(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create()
                .showAsDropDown(mArrowView, -UIsUtils.dipToPx(75), 10);
    }

    /**
     * Rows come from mockData, which rebuilds mSourceList from the same video, so a clicked row
     * position indexes mSourceList directly.
     */
    private void handleListView(View contentView) {
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        MyAdapter adapter = new MyAdapter();
        adapter.setData(mockData());
        adapter.setListener(new MyAdapter.MyAdapterItemClickListener() {

            @Override
            public void onClickItem(int position) {
                // Guards against a list that changed or shrank since the rows were built.
                if (mSourceList == null || mSourceList.size() <= position) {
                    return;
                }
                VideoSourceBean bean = mSourceList.get(position);
                String sourceName = bean.source_name;
                if (TextUtils.isEmpty(sourceName)) {
                    sourceName = "网络";
                }
                if (!sourceName.contains("来源")) {
                    sourceName = "来源：" + sourceName;
                }
                // The label is compared in its prefixed form. Choosing the source already shown
                // returns early, leaving the player and the window as they are.
                if (sourceName.equals(mSourceView.getText())) {
                    return;
                }

                currentSourceName = sourceName;
                mSourceView.setText(sourceName);
                restartPlayer(bean.source, bean.title);
                mListPopWindow.dissmiss();
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the playing video's source names in list order, or null when the fragment has no
     * current video.
     */
    private ArrayList<String> mockData() {
        VideoBean currentVideo = mHalfFragment.getCurrPlayingVideo();
        if (currentVideo != null) {
            mSourceList = currentVideo.sourceList;
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < mSourceList.size(); i++) {
                list.add(mSourceList.get(i).source_name);
            }
            return list;
        }
        return null;
    }

    public View getContainView() {
        return mContainView;
    }

    /**
     * The view text is set only when there is a title view, album data and a non-empty title.
     * Otherwise only mTitle takes the album_half_intro string.
     */
    protected void setTitle() {
        if (mTitleView != null && mVideoInfoBean != null && !TextUtils.isEmpty(mVideoInfoBean.title)) {
            if (!TextUtils.isEmpty(mVideoInfoBean.title)) {
                mTitle = mVideoInfoBean.title;
            }
            mTitleView.setText(mTitle);
            return;
        }
        mTitle = mContext.getString(R.string.album_half_intro);
    }

    /**
     * Example: "8.5" gives "8.5分", while null, "" and "0" all give an empty string.
     */
    public String getScore(String score) {
        if (TextUtils.isEmpty(score) || "0".equals(score)) {
            return "";
        }
        return score + "分";
    }

    public String getDescription(String description) {
        return TextUtils.isEmpty(description) ? "" : description;
    }

    /**
     * Returns true when a click comes less than 500 ms after the last accepted one. Rejected
     * clicks do not move lastClickTime. Example: accepted at 1000, rejected at 1300, accepted at
     * 1600.
     */
    public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        long l = time - lastClickTime;
        if (0 < l && l < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Debounced so that rapid taps on the head row ask the fragment to expand the intro only once.
     */
    protected View.OnClickListener onExpendMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isFastClick()) {
                return;
            }
            mHalfFragment.expandIntro(HalfVideoIntroController.this);
        }
    };

    /**
     * The expanded layout is inflated once and reused, but refilled on every call. mVideoInfoBean
     * must be set, since the refill reads it without a check.
     */
    public View generatePortraitExpandContainerView() {
        if (portraitContentView == null) {
            portraitContentView = UIsUtils.inflate(mContext, R.layout.half_video_expand_intro_layout, null);
        }
        refreshExpandView(false);
        return portraitContentView;
    }

    /**
     * Empty parts are skipped. Example: year Y, area A and an empty sub-category give " · Y · A".
     */
    private void refreshExpandView(boolean isReloadHalfScreen) {
        TextView score = (TextView) portraitContentView.findViewById(R.id.score);
        TextView videotype = (TextView) portraitContentView.findViewById(R.id.videoType);
        TextView description = (TextView) portraitContentView.findViewById(R.id.intro_expand);
        TextView actorView = (TextView) portraitContentView.findViewById(R.id.intro_expand_actor);
        TextView directorView = (TextView) portraitContentView.findViewById(R.id.intro_expand_director);
        TextView categroyView = (TextView) portraitContentView.findViewById(R.id.intro_expand_categroy);
        score.setText(getScore(mVideoInfoBean.score));
        String year = mVideoInfoBean.year;
        String typeString = "";
        if (!TextUtils.isEmpty(year)) {
            typeString += " · " + year;
        }
        String area = mVideoInfoBean.area;
        if (!TextUtils.isEmpty(area)) {
            typeString += " · " + area;
        }
        String type = mVideoInfoBean.subCategory;
        if (!TextUtils.isEmpty(type)) {
            typeString += " · " + type;
        }
        videotype.setText(typeString);
        String actor = mVideoInfoBean.actor;
        actorView.setText(actor);
        String director = mVideoInfoBean.director;
        directorView.setText(director);
        categroyView.setText(mVideoInfoBean.category);
        // The brief is parsed as HTML after the prefix; a null or empty brief leaves only the
        // prefix. The scrolling movement method lets long text scroll inside its view.
        description.setText(Html.fromHtml("简介：" + getDescription(mVideoInfoBean.brief)));
        description.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * Both buttons first need a network and show a tip otherwise. The download branch casts
     * mContext to Activity for the message sent on the global bus.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.download_icon) {
            if (!NetworkUtils.isNetworkAvailable()) {
                UIsUtils.showToast(TipUtils.getTipMessage("8500003", R.string.network_unavailable));
                return;
            }

            GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.STATIC_MSG_ALBUM_LAUNCH_TO_DOWNLOAD_PAGE,
                    new DownloadPageLaunchConfig.LaunchToDownloadPage((Activity) mContext, v)));
        } else if (id == R.id.fav_icon) {
            if (!NetworkUtils.isNetworkAvailable()) {
                UIsUtils.showToast(TipUtils.getTipMessage("8500003", R.string.network_unavailable));
                return;
            }
            // The icon is redrawn from mIsCollect after the toggle, so it shows the new state.
            changeLoaclPavoriteState();
            mFavBtn.setImageResource(mIsCollect ? R.drawable.play_toolbar_fav_select : R.drawable.play_toolbar_fav_normal);
        }
    }

    /**
     * Also writes "1" or "0" into the album's download field, so a later refreshUI agrees with
     * this state. Album data must be set whenever the button exists.
     */
    public void syncCacheState(boolean isCanLoad) {
        if (mCacheBtn == null) {
            return;
        }
        mCacheBtn.setClickable(isCanLoad);
        mCacheBtn.setEnabled(isCanLoad);
        if (isCanLoad) {
            mVideoInfoBean.download = "1";
            mCacheBtn.setImageResource(R.drawable.play_toolbar_cache_normal);
        } else {
            mVideoInfoBean.download = "0";
            mCacheBtn.setImageResource(R.drawable.play_toolbar_cache_forbidden);
        }
    }

    /**
     * Toggles on the fragment's album info, not on mVideoInfoBean. Saving records the time in
     * seconds, removing deletes the row, and both paths send the same analytics event with the
     * title and English category.
     */
    private void changeLoaclPavoriteState() {
        AlbumInfo albumInfo = mHalfFragment.getAlbumInfo();
        if (!mIsCollect) {
            setIsCollect(true);
            DBManager.getInstance().getFavoriteTrace().saveFavoriteTrace(albumInfo, System.currentTimeMillis() / 1000);
            ToastUtils.showToast(BloomBaseApplication.getInstance().getString(R.string.toast_favorite_ok));
        } else {
            setIsCollect(false);
            DBManager.getInstance().getFavoriteTrace().remove(albumInfo);
            ToastUtils.showToast(BloomBaseApplication.getInstance().getString(R.string.toast_favorite_cancel));
        }
        // Umeng
        Map<String, String> ev1 = new HashMap<String, String>();
        ev1.put("title", albumInfo.title);
        ev1.put("category", albumInfo.categoryEn);
        MobclickAgent.onEvent(mContext, "action_fav_event", ev1);
    }

    /**
     * Example: offline and not collected gives DISABLE_COLLECT. Otherwise the state is re-derived
     * from mIsCollect, which lifts a previous DISABLE_COLLECT.
     */
    public void updateCollectState() {
        if (!NetworkUtils.isNetworkAvailable() && !mIsCollect) {
            // no network  disable favourite
            setCollectState(CollectState.DISABLE_COLLECT);
        } else {
            setIsCollect(mIsCollect);
        }
    }

    /**
     * The only place in this class that changes mIsCollect, so the flag and curCollectState cannot
     * drift apart.
     */
    public void setIsCollect(boolean isCollect) {
        mIsCollect = isCollect;
        setCollectState(isCollect ? CollectState.HAS_COLLECTED : CollectState.NOT_COLLECT);
    }

    public void setCollectState(CollectState state) {
        curCollectState = state;
    }

    public CollectState getCurCollectState() {
        return curCollectState;
    }

    /**
     * A null album leaves both the flag and the state unchanged. Otherwise the result of the
     * favorite table lookup decides them.
     */
    public void featchCollectState(final AlbumInfo albumInfo) {
        if (albumInfo == null) {
            return;
        }
        boolean isCollected = albumInfo != null && DBManager.getInstance().getFavoriteTrace().hasFavoriteTrace(albumInfo);
        setIsCollect(isCollected);
    }

    private int getResIdForDonwloadIcon() {
        int cacheIconResId = R.drawable.play_toolbar_cache_normal;
        // Theme value 1 selects the blue variant of the cache icon.
        if (BBConfig.getTheme() == 1) {
            cacheIconResId = R.drawable.play_toolbar_cache_normal_blue;
        }
        return cacheIconResId;
    }

    /**
     * 切换来源
     *
     * @param source
     * @param title
     */
    private void restartPlayer(String source, String title) {
        mHalfFragment.refreshPlayer(source, title);
    }

    /**
     * The last entry whose source matches wins, and with no match the current name is kept. The
     * name is then given the same default and "来源：" prefix as a manual pick.
     */
    public void updateSourceUI(String source) {
        if (mSourceList == null) {
            return;
        }
        String sourceName = currentSourceName;
        for (int i = 0; i < mSourceList.size(); i++) {
            VideoSourceBean bean = mSourceList.get(i);
            if (bean.source != null && bean.source.equals(source)) {
                sourceName = bean.source_name;
            }
        }
        if (TextUtils.isEmpty(sourceName)) {
            sourceName = "网络";
        }
        if (!sourceName.contains("来源")) {
            sourceName = "来源：" + sourceName;
        }
        currentSourceName = sourceName;
        if (mScoreView != null) {
            mSourceView.setText(sourceName);
        }

    }

    /**
     * Returns false until a pop list has been created.
     */
    public boolean isPopWindowShowing() {
        if (mListPopWindow == null) {
            return false;
        }
        return mListPopWindow.isShowing();
    }


    /**
     * Sheet buttons follow mSourceList order, so the index a button reports maps to mSourceList.
     * mContext must be a FragmentActivity for the cast.
     */
    private void showSourcesPopWindow() {
        FragmentActivity activity = (FragmentActivity) mContext;
        FragmentManager fm = activity.getSupportFragmentManager();
        List<String> stringList = new ArrayList<String>();
        for (int i = 0; mSourceList != null && i < mSourceList.size(); i++) {
            stringList.add(mSourceList.get(i).source_name);
        }
        String[] sources = stringList.toArray(new String[stringList.size()]);
        ActionSheet.createBuilder(mContext, fm)
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles(
                        sources
                )
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // The same guard as the pop list, because the list may change while the
                        // sheet is open.
                        if (mSourceList == null || mSourceList.size() <= index) {
                            return;
                        }
                        VideoSourceBean bean = mSourceList.get(index);
                        String sourceName = bean.source_name;
                        if (TextUtils.isEmpty(sourceName)) {
                            sourceName = "网络";
                        }
                        if (!sourceName.contains("来源")) {
                            sourceName = "来源：" + sourceName;
                        }
                        // Re-selecting the source already shown does nothing; otherwise the label
                        // is updated and the player restarts with that source.
                        if (sourceName.equals(mSourceView.getText())) {
                            return;
                        }
                        currentSourceName = sourceName;
                        mSourceView.setText(sourceName);
                        restartPlayer(bean.source, bean.title);
                    }
                }).show();
    }

}
