/*
 * Builds and fills the intro block of a video detail page from one AlbumInfo: cover, title,
 * episode state, play count, source, score and a collapsible description. setData stores the
 * album, and getParentItemView then inflates a new layout through initView and fills it in
 * refreshUI, so the data must be set before the view is requested. Taps on the description or its
 * arrow buttons switch between a closed and an expanded text view, with expanding guarded by
 * canExpandInfo. Taps on the play button or cover either open the play URL in a web view or
 * dispatch a message to open the play activity.
 */
package com.quavolin.android.closureLib.half.detail.controller;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavolin.android.client.component.activity.WebViewActivity;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.CompositeInterface.AlbumHalfPositionInterface;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.BloomVideoUtils;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;

public class ThirdVideoIntroController extends AlbumHalfPositionInterface  {
    private static final String TAG = "ThirdVideoIntroController";

    private static final int DEFAULT_ROWS = 3;
    private Context mContext;
    private View mContainView;
    protected ImageView mExpandInfoBtn;
    protected TextView mDescClosed;
    protected TextView mDescExpand;
    protected ImageView mCloseInfoBtn;
    protected ImageView mPlayBtn;
    protected TextView mTitleView;                // 标题
    protected ImageView mCover;
    protected ImageView mCoverBg;
    protected TextView mEpisode;
    protected TextView mPlayCountView;           // 播放计数
    protected TextView mCastView;
    protected TextView mScoreView;
    protected TextView mSourceView;
    private String mTitle;                        // 其他标题
    private boolean mIsNeedRefresh = false;
    private boolean mIsOpen = false;
    /**
     * Set by refreshUI from the description length; while it is false, the expand button and the
     * closed text ignore taps.
     */
    public boolean canExpandInfo = true;
    protected View mConvertView;
    private AlbumInfo mVideoInfoBean;
    private LinearLayout mRoot;
    /**
     * Intent extra keys used when the play and cover taps start WebViewActivity.
     */
    public static final String URL = "url";
    public static final String JUMP_TYPE = "jumpType";
    public static final String LOAD_TYPE = "loadType";


    public ThirdVideoIntroController(Context context) {
        mContext = context;
    }

    /**
     * A null album is ignored, so any album set earlier is kept.
     */
    public void setData(AlbumInfo videoInfoBean) {
        Log.d("Tracer", "setData");
        if (videoInfoBean == null) {
            return;
        }
        mVideoInfoBean = videoInfoBean;
        mIsNeedRefresh = true;
    }

    /**
     * Inflates a fresh layout on every call, discarding the previous views, then fills it. The
     * groupPosition, convertView and parent arguments are not used.
     */
    @Override
    public View getParentItemView(int groupPosition, View convertView, ViewGroup parent) {
        Log.d("Tracer", "getParentItemView");
        initView();
        refreshUI();
        return getContainView();
    }

    public void refreshUI() {
        // Lets refreshUI run before any view exists by inflating one first.
        if (mContainView == null) {
            initView();
        }
        if (mVideoInfoBean != null) {
            ImageDownloader.getInstance().download(mCoverBg, mVideoInfoBean.cover);
            ImageDownloader.getInstance().download(mCover, mVideoInfoBean.cover);
            setTitle();
            // A play count at or below zero hides the view but keeps its space, since it uses
            // INVISIBLE. The text is set either way.
            if (BaseTypeUtils.stoi(mVideoInfoBean.playcount) <= 0) {
                mPlayCountView.setVisibility(View.INVISIBLE);
            } else {
                mPlayCountView.setVisibility(View.VISIBLE);
            }
            mPlayCountView.setText("播放量： " + BloomVideoUtils.toPlayCountText(StringUtils.stringToLong(mVideoInfoBean.playcount)));

            String source = mVideoInfoBean.sourceName;
            // A missing source name is shown as "网络".
            source = TextUtils.isEmpty(source) ? "网络" : source;
            mSourceView.setText("来源：" + source);

            if (!TextUtils.isEmpty(getDescription(mVideoInfoBean.brief))) {
                mDescClosed.setText(getDescription(mVideoInfoBean.brief));
                mDescExpand.setText(getDescription(mVideoInfoBean.brief));
                // Descriptions shorter than 70 characters disable expanding. A 69-character brief
                // hides the expand button and sets canExpandInfo to false, while a 70-character
                // brief shows the button.
                if (getDescription(mVideoInfoBean.brief).length() < 70) {
                    canExpandInfo = false;
                    mExpandInfoBtn.setVisibility(View.GONE);
                } else {
                    canExpandInfo = true;
                    mExpandInfoBtn.setVisibility(View.VISIBLE);
                }
            } else {
                // With no description, the closed text and the expand button are hidden, and
                // canExpandInfo keeps its previous value.
                mDescClosed.setVisibility(View.GONE);
                mExpandInfoBtn.setVisibility(View.GONE);
            }

            setEpisodeTitle(mVideoInfoBean);

            // getScore turns an empty or "0" score into empty text.
            mScoreView.setText(getScore(mVideoInfoBean.score));

            boolean isCloPlayActivity;
            if (mContext instanceof ClosurePlayActivity) {
                isCloPlayActivity = true;
            } else {
                isCloPlayActivity = false;
            }

        }

    }

    private void initView() {
        // Each call inflates a new layout with no parent and rebinds every view field and
        // listener, so references taken from an earlier call point at views that are no longer
        // shown.
        mContainView = UIsUtils.inflate(mContext, R.layout.video_detail_intro_layout, null);
        mTitleView = (TextView) mContainView.findViewById(R.id.title);
        mEpisode = (TextView) mContainView.findViewById(R.id.episode);
        mPlayCountView = (TextView) mContainView.findViewById(R.id.play_count);
        mCastView = (TextView) mContainView.findViewById(R.id.cast);
        mCastView.setVisibility(View.GONE);
        mScoreView = (TextView) mContainView.findViewById(R.id.score);
        mSourceView = (TextView) mContainView.findViewById(R.id.source);
        mSourceView.setVisibility(View.VISIBLE);
        mDescClosed = (TextView) mContainView.findViewById(R.id.intro_close);
        mDescExpand = (TextView) mContainView.findViewById(R.id.intro_expand);
        mExpandInfoBtn = (ImageView) mContainView.findViewById(R.id.expand_info_btn);
        mCloseInfoBtn = (ImageView) mContainView.findViewById(R.id.close_info_btn);
        mPlayBtn = (ImageView) mContainView.findViewById(R.id.play_btn);
        mCover = (ImageView) mContainView.findViewById(R.id.cover);
        mCoverBg = (ImageView) mContainView.findViewById(R.id.cover_bg);
        // Adds 4dp of extra spacing between description lines; the multiplier of 1 leaves the
        // normal line height.
        mDescClosed.setLineSpacing(UIsUtils.dipToPx(4), 1);
        mDescExpand.setLineSpacing(UIsUtils.dipToPx(4), 1);


        mExpandInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check and the one on the closed text both read canExpandInfo at tap time,
                // so short descriptions stay closed.
                if (!canExpandInfo) {
                    return;
                }
                mCloseInfoBtn.setVisibility(View.VISIBLE);
                mExpandInfoBtn.setVisibility(View.GONE);
                mDescClosed.setVisibility(View.GONE);
                mDescExpand.setVisibility(View.VISIBLE);
            }


        });
        mDescClosed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!canExpandInfo) {
                    return;
                }
                mCloseInfoBtn.setVisibility(View.VISIBLE);
                mExpandInfoBtn.setVisibility(View.GONE);
                mDescClosed.setVisibility(View.GONE);
                mDescExpand.setVisibility(View.VISIBLE);
            }


        });
        // Collapsing has no guard: tapping the expanded text or the close button always restores
        // the closed text and the expand arrow.
        mDescExpand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloseInfoBtn.setVisibility(View.GONE);
                mExpandInfoBtn.setVisibility(View.VISIBLE);
                mDescClosed.setVisibility(View.VISIBLE);
                mDescExpand.setVisibility(View.GONE);
            }


        });
        mCloseInfoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCloseInfoBtn.setVisibility(View.GONE);
                mExpandInfoBtn.setVisibility(View.VISIBLE);
                mDescClosed.setVisibility(View.VISIBLE);
                mDescExpand.setVisibility(View.GONE);

            }
        });
        mPlayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoInfoBean == null) return;
                String playUrl = mVideoInfoBean.playurl;
                // The web view path is taken only when the config says this source, converted to a
                // string, needs one and the play URL is non-empty. Otherwise the play activity is
                // opened through a go-activity message.
                Boolean aBoolean = ConfigInfoBean.isNeedjumpWebView(mContext, "" + mVideoInfoBean.source) && !TextUtils.isEmpty(playUrl);
                if (aBoolean) {
                    if (playUrl == null) return;
                    // The URL is passed through BloomVideoUtils.checkUrl, and the title is sent
                    // under LOAD_TYPE with JUMP_TYPE set to 1.
                    String url = BloomVideoUtils.checkUrl(playUrl);
                    Intent intent = new Intent();
                    intent.putExtra(URL, url);
                    intent.putExtra(LOAD_TYPE, mVideoInfoBean.title);
                    intent.putExtra(JUMP_TYPE, 1);
                    intent.setClass(mContext, WebViewActivity.class);
                    mContext.startActivity(intent);
                } else {
                    GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(mContext).create(mVideoInfoBean)));
                }
            }
        });
        // Cover taps follow the same steps as the play button.
        mCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoInfoBean == null) return;
                String playUrl = mVideoInfoBean.playurl;
                Boolean aBoolean = ConfigInfoBean.isNeedjumpWebView(mContext, "" + mVideoInfoBean.source) && !TextUtils.isEmpty(playUrl);
                if (aBoolean) {
                    if (playUrl == null) return;
                    String url = BloomVideoUtils.checkUrl(playUrl);
                    Intent intent = new Intent();
                    intent.putExtra(URL, url);
                    intent.putExtra(LOAD_TYPE, mVideoInfoBean.title);
                    intent.putExtra(JUMP_TYPE, 1);
                    intent.setClass(mContext, WebViewActivity.class);
                    mContext.startActivity(intent);
                } else {
                    GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(mContext).create(mVideoInfoBean)));
                }
            }
        });
    }

    public View getContainView() {
        return mContainView;
    }

    /**
     * Hides the view for null or empty text; otherwise shows it with the value.
     */
    void fillValue(TextView textView, String value) {
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    //创建自定义SPAN
    void fillFullScoreValue(TextView textView, String value) {
        // For empty input the view is hidden and its intro_enable tag is cleared; otherwise the
        // tag is set to true once the spans are applied.
        if (TextUtils.isEmpty(value)) {
            textView.setVisibility(View.GONE);
            textView.setTag(R.id.intro_enable, null);
        } else {
            SpannableString sp = new SpannableString(value);
            AbsoluteSizeSpan ss = new AbsoluteSizeSpan(18, true);
            // The spans cover every character but the last. For "8.5分" (length 4), indices 0 to 3
            // get 18dp size, orange color and bold, while "分" keeps the view's own style. A
            // one-character value gets zero-length spans.
            sp.setSpan(ss, 0, value.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#FFFF9F00"));
            sp.setSpan(foregroundColorSpan, 0, value.length() - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            StyleSpan mSpan = new StyleSpan(android.graphics.Typeface.BOLD);
            sp.setSpan(mSpan, 0, value.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            textView.setText(sp);
            textView.setVisibility(View.VISIBLE);
            textView.setTag(R.id.intro_enable, true);
        }
    }

    public String getScore(String score) {
        // "8.5" becomes "8.5分". Null, empty and exactly "0" give "", but "0.0" still gets the
        // suffix.
        if (TextUtils.isEmpty(score) || "0".equals(score)) {
            return "";
        } else {
            score = score + "分";
            return score;
        }
    }

    // 读取名称
    protected void setTitle() {
        // With no title, mTitle gets the album_half_intro string, but only the other branch writes
        // to the title view, which keeps its layout text.
        if (mVideoInfoBean == null || TextUtils.isEmpty(mVideoInfoBean.title)) {
            mTitle = mContext.getString(R.string.album_half_intro);
        } else {
            if (!TextUtils.isEmpty(mVideoInfoBean.title))
                mTitle = mVideoInfoBean.title;
            mTitleView.setText(mTitle);
        }

    }

    String getTitle(String title, String alertTitle) {
        try {
            // Html.fromHtml turns markup into plain text, for example "A&amp;B" into "A&B"; any
            // exception returns alertTitle instead.
            title = Html.fromHtml(title).toString();
        } catch (Exception e) {

            return alertTitle;
        }
        return title;
    }


    protected void setEpisodeTitle(AlbumInfo video) {
        // Returns early when called before initView has found the episode view.
        if (video == null || mEpisode == null)
            return;

        String episode = "";
        // Finished albums use the "over" format and all others the "updated to" format, both
        // filled with the episode value.
        if (video.isFinish) {
            episode = mContext.getString(R.string.detailplay_half_episode_over, video.episode);
        } else
            episode = mContext.getString(R.string.detailplay_half_episode_update_to, video.episode);


        if (TextUtils.isEmpty(episode)) {
            mEpisode.setVisibility(View.GONE);
        } else {
            mEpisode.setText(episode);
        }
    }

    public String getDescription(String brief) {
        // Turns null into "" so the length check in refreshUI never sees null.
        if (TextUtils.isEmpty(brief)) {
            return "";
        }
        return brief;
    }

    /**
     * 通过分类英文名获取上报所需的数据源值
     * @param categoryEn
     * @return
     */
    public  int getReportSource(String categoryEn){
        // Uses the same mapping as the related-video controller: null or empty gives -1,
        // "tvseries" gives 2, "movie" gives 1, and any other category gives 5.
        int num = -1;
        if (TextUtils.isEmpty(categoryEn)){
            return num;
        }
        if (categoryEn.equals("tvseries")){
            num = 2;//电视剧
        }else  if (categoryEn.equals("movie")){
            num = 1;//电影
        }else {
            num = 5;//其他
        }
        return num;
    }
}
