/*
 * Shows one of four full-size panels over a player: a loading panel, a request-error panel, a
 * jump-error panel and an IP-error panel. Each getter builds its panel on first use. The panel's
 * constructor inflates it, adds it to this layout and registers it in mLayoutMap. The getter then
 * makes that panel the only visible one, and leaving the loading panel stops its animation. Button
 * clicks go to the PlayLoadLayoutCallBack given to setCallBack. setNonCopyright, setPlayer and
 * setVip should be called before the panels are requested, because constructors and loading calls
 * read them. finish() drops all panels, so the next getter builds a fresh one.
 */
package com.quavolin.android.closureLib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.android.baselibrary.widget.loading.BaseLoadingView;
import com.quavolin.android.client.component.view.PlayLoadLayout;
import com.quavolin.android.client.feedback.utils.FeedbackUtils;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.TipMapBean;
import com.quavolin.core.download.image.ImageDownloader;
import com.quavolin.core.utils.BaseTypeUtils;
import com.quavolin.core.utils.TipUtils;

import java.util.HashMap;
import java.util.Map;

public class ClosureLoadLayout extends RelativeLayout {
    /**
     * Panel ids, used as keys of mLayoutMap; a panel becomes visible when its id is passed to
     * showLayoutWithId.
     */
    private static final int LAYOUT_IDLE = 0;
    private static final int LAYOUT_LOAD = 1;
    private static final int LAYOUT_REQUEST_ERROR = 2;
    private static final int LAYOUT_JUMP_ERROR = 3;
    private static final int LAYOUT_IP_ERROR = 4;
    private ClosurePlayer mPlayer;
    /**
     * Holds at most one panel per id. Each panel's constructor puts itself here, so an id is
     * present exactly when that panel has been built and finish has not run since.
     */
    Map<Integer, AlbumLoadInterface> mLayoutMap = new HashMap<>();

    /**
     * Common accessor that lets showLayoutWithId and isViewShowing treat every panel alike.
     */
    private interface AlbumLoadInterface {
        View getView();
    }

    /**
     * Panel constructors read this once when recolouring buttons, so setting it after a panel
     * exists does not restyle that panel; checkShowGif reads it on every call.
     */
    boolean mIsNonCopyright;
    /**
     * May be null; every click handler and notification checks it before calling.
     */
    PlayLoadLayout.PlayLoadLayoutCallBack callBack;
    /**
     * Passed to the image loader each time the loading GIF is fetched.
     */
    private boolean isVip;

    public void setPlayer(ClosurePlayer player) {
        mPlayer = player;
    }

    public void setCallBack(PlayLoadLayout.PlayLoadLayoutCallBack callBack) {
        this.callBack = callBack;
    }

    public void setNonCopyright() {
        mIsNonCopyright = true;
    }

    public void setVip(boolean vip) {
        isVip = vip;
    }

    ColorStateList nonCopyrightColor = new ColorStateList(
            new int[][]{
                    new int[]{android.R.attr.state_pressed},
                    new int[]{}
            },
            new int[]{
                    Color.WHITE, BloomBaseApplication.getInstance().getResources().getColor(R.color.bb_color_noncopyright)
            }
    );
    /**
     * Applied together with nonCopyrightColor to error-panel buttons when mIsNonCopyright is set.
     */
    int nonCopyrightBg = R.drawable.noncopyright_btn_selector;

    public ClosureLoadLayout(Context context) {
        super(context);
    }

    /**
     * The constructor registers the new panel in mLayoutMap, which is why its result is not kept.
     * Later calls reuse that instance until finish(). Showing the panel does not start its
     * animation; the loading(...) methods do.
     */
    public LoadingView getLoadingView() {
        if (BaseTypeUtils.getElementFromMap(mLayoutMap, LAYOUT_LOAD) == null) {
            new LoadingView(this, this.getContext(), LAYOUT_LOAD);
        }
        showLayoutWithId(LAYOUT_LOAD);
        return (LoadingView) BaseTypeUtils.getElementFromMap(mLayoutMap, LAYOUT_LOAD);
    }

    /**
     * Same create-once, show, return pattern as getLoadingView; showing this panel also stops the
     * loading animation.
     */
    public RequestErrorView getRequestErrorView() {
        if (BaseTypeUtils.getElementFromMap(mLayoutMap, LAYOUT_REQUEST_ERROR) == null) {
            new RequestErrorView(this, this.getContext(), LAYOUT_REQUEST_ERROR);
        }
        showLayoutWithId(LAYOUT_REQUEST_ERROR);
        return (RequestErrorView) BaseTypeUtils.getElementFromMap(mLayoutMap, LAYOUT_REQUEST_ERROR);
    }

    /**
     * Same pattern as getRequestErrorView, for the jump-error panel.
     */
    public JumpErrorView getJumpErrorView() {
        if (BaseTypeUtils.getElementFromMap(mLayoutMap, LAYOUT_JUMP_ERROR) == null) {
            new JumpErrorView(this, this.getContext(), LAYOUT_JUMP_ERROR);
        }
        showLayoutWithId(LAYOUT_JUMP_ERROR);
        return (JumpErrorView) BaseTypeUtils.getElementFromMap(mLayoutMap, LAYOUT_JUMP_ERROR);
    }

    /**
     * Same pattern as getRequestErrorView, for the IP-error panel.
     */
    public IpErrorView getIpErrorView() {
        if (BaseTypeUtils.getElementFromMap(mLayoutMap, LAYOUT_IP_ERROR) == null) {
            new IpErrorView(this, this.getContext(), LAYOUT_IP_ERROR);
        }
        showLayoutWithId(LAYOUT_IP_ERROR);
        return (IpErrorView) BaseTypeUtils.getElementFromMap(mLayoutMap, LAYOUT_IP_ERROR);
    }

    /**
     * Sets the matching panel VISIBLE and every other registered panel GONE, skipping null
     * entries. An id with no registered panel hides them all. The Integer key is unboxed for the
     * == test, so values are compared, not references.
     */
    private void showLayoutWithId(int layoutId) {
        for (Integer integer : mLayoutMap.keySet()) {
            if (mLayoutMap.get(integer) == null
                    || mLayoutMap.get(integer).getView() == null) {
                continue;
            }
            mLayoutMap.get(integer).getView().setVisibility(
                    integer == layoutId ? View.VISIBLE : View.GONE
            );
        }
        // Keeps the spinner from running while another panel covers it.
        if (layoutId != LAYOUT_LOAD) {
            stopLoadingAnim();
        }
    }

    /**
     * The request-error panel counts as "loading" here, but the jump and IP error panels do not.
     */
    public boolean isLoadingShow() {
        return isViewShowing(LAYOUT_LOAD) || isViewShowing(LAYOUT_REQUEST_ERROR);
    }

    /**
     * True when any of the three error panels is visible.
     */
    public boolean isErrorTagShow() {
        return isViewShowing(LAYOUT_REQUEST_ERROR)
                || isViewShowing(LAYOUT_JUMP_ERROR)
                || isViewShowing(LAYOUT_IP_ERROR);
    }

    public void finish() {
        // Must run before the map is cleared, because stopLoadingAnim looks the loading panel up
        // in the map.
        stopLoadingAnim();
        this.removeAllViews();
        mLayoutMap.clear();
    }

    private boolean isViewShowing(int layoutId) {
        AlbumLoadInterface element = BaseTypeUtils.getElementFromMap(mLayoutMap, layoutId);
        return element != null && element.getView() != null && element.getView().getVisibility() == VISIBLE;
    }

    /**
     * Every panel fills this layout and they stack, so only visibility decides which one is seen.
     */
    private void addLoadView(RelativeLayout loadView) {
        this.addView(loadView, new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * Does nothing when the loading panel has never been built.
     */
    private void stopLoadingAnim() {
        if (BaseTypeUtils.getElementFromMap(mLayoutMap, LAYOUT_LOAD) == null) {
            return;
        }

        ((LoadingView) BaseTypeUtils.getElementFromMap(mLayoutMap, LAYOUT_LOAD))
                .stopLoading();
    }

    /**
     * Panel for a failed request: a message, a retry button that reports onRequestErr, and a
     * feedback button.
     */
    public class RequestErrorView implements AlbumLoadInterface {
        private RelativeLayout mFrame;
        private TextView request_error_text;
        private TextView request_error_btn;
        private Button mFeedbackButton;

        public RequestErrorView(ClosureLoadLayout loadLayout, Context context, int layoutId) {
            // Inflated without a parent, then attached by addLoadView so it gets MATCH_PARENT
            // layout params.
            mFrame = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.layout_album_load_request_error, null);
            addLoadView(mFrame);
            request_error_text = (TextView) mFrame
                    .findViewById(R.id.request_error_text);
            request_error_btn = (TextView) mFrame
                    .findViewById(R.id.request_error_btn);
            mFeedbackButton = (Button) mFrame
                    .findViewById(R.id.player_feedback_btn);

            loadLayout.mLayoutMap.put(layoutId, this);
            request_error_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (callBack != null) {
                        callBack.onRequestErr();
                    }
                }
            });
            if (mIsNonCopyright) {
                request_error_btn.setTextColor(nonCopyrightColor);
                request_error_btn.setBackgroundResource(nonCopyrightBg);
            }

            mFeedbackButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Attaches the current flow's title to feedback; stays empty when there is no
                    // player or flow.
                    String name = "";
                    if (mPlayer != null && mPlayer.getFlow() != null) {
                        name = mPlayer.getFlow().mTitle;
                    }
                    FeedbackAPI.openFeedbackActivity();
                    FeedbackAPI.setBackIcon(R.drawable.icon_back_feedback);
                    FeedbackUtils.setFeedbackExtInfo(name);
                }
            });

        }

        /**
         * Defaults to no message and cmd "-2", which keeps the retry button visible.
         */
        public void requestError() {
            requestError(null, "-2");
        }

        public void requestError(String errmsg) {
            requestError(errmsg, "-2");
        }

        public void requestError(String errmsg, String cmd) {
            requestError(errmsg, cmd, null);
        }

        /**
         * A cmd of "-1" hides the retry button; any other value, null included, shows it. An empty
         * errmsg falls back to tip "100075", and if that tip is missing, the previous text stays.
         * An empty errButton falls back to tip "100076", with R.string.try_again as its default.
         * Example: requestError(null, "-1") shows the tip text and no button.
         */
        public void requestError(String errmsg, String cmd, String errButton) {
            if (TextUtils.equals(cmd, "-1")) {//只有错误信息没有按钮
                request_error_btn.setVisibility(GONE);
            } else {
                request_error_btn.setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(errmsg)) {
                request_error_text.setText(errmsg);
            } else {

                TipMapBean.TipBean tipBean = TipUtils.getTipBean("100075");
                if (tipBean != null && !TextUtils.isEmpty(tipBean.message)) {
                    request_error_text.setText(tipBean.message);
                }

            }

            if (!TextUtils.isEmpty(errButton)) {
                request_error_btn.setText(errButton);
            } else {

                String playBtnMessage = TipUtils.getTipMessage("100076", R.string.try_again);
                request_error_btn.setText(playBtnMessage);

            }
        }

        @Override
        public View getView() {
            return mFrame;
        }
    }

    /**
     * Jump-error panel with three controls: an active text button, an inactive label styled as a
     * button and an image button. Both clickable ones report onJumpNewErr.
     */
    public class JumpErrorView implements AlbumLoadInterface {
        private RelativeLayout mFrame;
        private TextView jump_error_text;
        private TextView jump_error_btn;
        private TextView jump_error_button_disable;
        private ImageView jump_error_btn_new;

        public JumpErrorView(ClosureLoadLayout loadLayout, Context context, int layoutId) {
            mFrame = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.layout_album_load_jump_error, null);
            addLoadView(mFrame);

            jump_error_text = (TextView) mFrame
                    .findViewById(R.id.jump_error_text);
            jump_error_btn = (TextView) mFrame
                    .findViewById(R.id.jump_error_button);
            jump_error_button_disable = (TextView) mFrame
                    .findViewById(R.id.jump_error_button_disable);
            jump_error_btn_new = (ImageView) mFrame.findViewById(R.id.jump_error_button_new);
            loadLayout.mLayoutMap.put(layoutId, this);
            jump_error_btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (callBack != null) {
                        callBack.onJumpNewErr();
                    }
                }
            });
            jump_error_btn_new.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (callBack != null) {
                        callBack.onJumpNewErr();
                    }
                }
            });

            if (mIsNonCopyright) {
                jump_error_btn.setTextColor(nonCopyrightColor);
                jump_error_btn.setBackgroundResource(nonCopyrightBg);
            }
        }

        /**
         * Sets the default title and hides the inactive label, but leaves the two clickable
         * buttons as they were.
         */
        public void jumpError() {
            if (callBack != null) {
                callBack.calledInError();
            }
            jump_error_text.setText(TipUtils.getTipMessage("100051", R.string.dialog_jump_error_title));
            jump_error_button_disable.setVisibility(GONE);
        }

        /**
         * A value of 0 picks tip "100053" for the text; any other value picks "100051". For 1,
         * only the image button shows, the frame gets the web background and the text is cleared.
         * For 2, the inactive label shows tip "100056" and the background is removed. For 0 or any
         * other value, all three controls are hidden and the text stays.
         */
        public void jumpError(int value) {
            if (callBack != null) {
                callBack.calledInError();
            }
            String errTip = TipUtils.getTipMessage(value == 0 ? "100053" : "100051", R.string.dialog_jump_error_title);
            jump_error_text.setText(errTip);
            if (value == 1) {
                jump_error_button_disable.setVisibility(GONE);
                jump_error_btn.setVisibility(GONE);
                jump_error_btn_new.setVisibility(VISIBLE);
                mFrame.setBackgroundResource(R.drawable.jump_webview_bg);
                jump_error_text.setText("");
            } else if (value == 2) {
                jump_error_btn.setVisibility(GONE);
                jump_error_button_disable.setText(TipUtils.getTipMessage("100056", R.string.dialog_jump_error_web));
                jump_error_button_disable.setVisibility(VISIBLE);
                jump_error_btn_new.setVisibility(GONE);
                mFrame.setBackgroundResource(0);
            } else {
                jump_error_btn.setVisibility(GONE);
                jump_error_button_disable.setVisibility(GONE);
                jump_error_btn_new.setVisibility(GONE);
                mFrame.setBackgroundResource(0);
            }
        }

        /**
         * With isCalled, the active button shows btntext, or keeps its previous text when btntext
         * is empty. Otherwise the active button is hidden, and btntext appears on the inactive
         * label, which is hidden when btntext is empty. An empty title falls back to tip "100051".
         * The image button is not touched.
         */
        public void jumpError(String title, String btntext, boolean isCalled) {
            if (callBack != null) {
                callBack.calledInError();
            }
            errorExposure();
            if (!TextUtils.isEmpty(title)) {
                jump_error_text.setText(title);
            } else {
                jump_error_text.setText(TipUtils.getTipMessage("100051", R.string.dialog_jump_error_title));
            }

            if (isCalled) {
                jump_error_btn.setVisibility(VISIBLE);
                jump_error_button_disable.setVisibility(GONE);
                if (!TextUtils.isEmpty(btntext)) {
                    jump_error_btn.setText(btntext);
                }
            } else {
                jump_error_btn.setVisibility(GONE);
                if (!TextUtils.isEmpty(btntext)) {
                    jump_error_button_disable.setVisibility(VISIBLE);
                    jump_error_button_disable.setText(btntext);
                } else {
                    jump_error_button_disable.setVisibility(GONE);
                }

            }
        }

        private void errorExposure() {
        }

        /**
         * Returns the active button's text only while it is visible; otherwise returns an empty
         * string.
         */
        public String getJumpBtnText() {
            if (jump_error_btn.getVisibility() == VISIBLE) {
                return jump_error_btn.getText().toString();
            }
            return "";
        }

        @Override
        public View getView() {
            return mFrame;
        }
    }

    /**
     * Panel shown when playback is refused for the viewer's region, with a message and an optional
     * call-to-action text.
     */
    public class IpErrorView implements AlbumLoadInterface {
        private RelativeLayout mFrame;
        private TextView ip_error_text;
        private TextView ip_error_call_text;

        public IpErrorView(ClosureLoadLayout loadLayout, Context context, int layoutId) {
            mFrame = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.layout_album_load_ip_error, null);
            addLoadView(mFrame);

            ip_error_text = (TextView) mFrame
                    .findViewById(R.id.ip_error_text);
            ip_error_call_text = (TextView) mFrame
                    .findViewById(R.id.ip_error_call_text);

            loadLayout.mLayoutMap.put(layoutId, this);

            if (mIsNonCopyright) {
                ip_error_call_text.setTextColor(nonCopyrightColor);
                ip_error_call_text.setBackgroundResource(nonCopyrightBg);
            }
        }

        public void ipError(String errmsg, PlayLoadLayout.IpErrorArea area) {
            // Each '#' becomes a line break, so "A#B" shows as two lines.
            String errtext = errmsg.replace("#", "\n");
            ip_error_text.setText(errtext);

            String errcall = TipUtils.getTipMessage("100097");
            String errtip = TipUtils.getTipMessage("100098");
            // The call text shows only when both tips "100097" and "100098" are non-empty and the
            // area is CN; errtip is used only in this check.
            if (TextUtils.isEmpty(errcall)
                    || TextUtils.isEmpty(errtip)
                    || area != PlayLoadLayout.IpErrorArea.CN) {
                ip_error_call_text.setVisibility(GONE);
            } else {
                ip_error_call_text.setVisibility(VISIBLE);
                ip_error_call_text.setText(errcall);
                ip_error_call_text.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            }
        }

        @Override
        public View getView() {
            return mFrame;
        }
    }

    /**
     * Loading panel with two spinner frames, one alongside a GIF image and one without it, plus a
     * back button that reports backFromLoading.
     */
    public class LoadingView implements AlbumLoadInterface {
        private RelativeLayout mFrame;
        private BaseLoadingView mLoading;
        private TextView mLoadingTxt;
        private ImageView mGifImageView;
        private BaseLoadingView mLoading2;//没有gif时的加载圈图
        private TextView mLoadingTxt2;//没有gif时的加载文字
        private View mLoadingWithGifFrame;//有gif时的加载控件
        private View mLoadingWithoutGifFrame;//没有gif时的加载控件
        private ImageView mBackBtn;
        /**
         * Allows one GIF request per loading cycle; loadGif clears it and stopLoading sets it
         * again.
         */
        private boolean shouldCheckGif = true;

        public LoadingView(ClosureLoadLayout loadLayout, Context context, int layoutId) {
            mFrame = (RelativeLayout) LayoutInflater.from(context).inflate(
                    R.layout.layout_album_load_loading, null);
            addLoadView(mFrame);
            mLoading = (BaseLoadingView) mFrame
                    .findViewById(R.id.loading);
            mLoadingTxt = (TextView) mFrame
                    .findViewById(R.id.loadingTxt);
            mGifImageView = (ImageView) mFrame
                    .findViewById(R.id.album_load_gif);
            mLoading2 = (BaseLoadingView) mFrame
                    .findViewById(R.id.loading2);
            mLoadingTxt2 = (TextView) mFrame
                    .findViewById(R.id.loadingTxt2);
            mLoadingWithGifFrame = mFrame.findViewById(R.id.loading_with_gif);
            mLoadingWithoutGifFrame = mFrame.findViewById(R.id.loading_without_gif);
            mBackBtn = (ImageView) mFrame
                    .findViewById(R.id.media_controller_back);

            loadLayout.mLayoutMap.put(layoutId, this);
            mLoading.setAnimArguments(BaseLoadingView.PLAY_ANIM);

            if (mIsNonCopyright) {
                initWithNonCopyright();
            }

            mBackBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (callBack != null) {
                        callBack.backFromLoading();
                    }
                }
            });
        }

        public void loading() {
            loading(false);
        }

        /**
         * When visibleTxt is true, shows tip "100001" (default R.string.player_loading); when
         * false, hides the text.
         */
        public void loading(boolean visibleTxt) {
            if (visibleTxt) {
                String mLoadingStr = TipUtils.getTipMessage("100001", R.string.player_loading);

                mLoadingTxt.setText(mLoadingStr);
                mLoadingTxt.setVisibility(View.VISIBLE);
            } else {
                mLoadingTxt.setVisibility(View.GONE);
            }
            checkShowGif();
        }

        /**
         * The text is always shown. A non-empty URL selects tip "100071" (will_play), and an empty
         * one selects "100001". The URL is used only for this choice.
         */
        public void loadingVideo(String videoPicUrl) {
            mLoadingTxt.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(videoPicUrl)) {
                String mLoadingStr = TipUtils.getTipMessage("100071", R.string.will_play);
                mLoadingTxt.setText(mLoadingStr);
            } else {
                String mLoadingStr = TipUtils.getTipMessage("100001", R.string.player_loading);
                mLoadingTxt.setText(mLoadingStr);
            }
            checkShowGif();
        }

        /**
         * A non-empty loadingStr wins; otherwise isVideoType picks tip "100071" over "100001".
         * This method also hides the back button for players where isFromHot() is true, so mPlayer
         * must be set before it is called.
         */
        public void loading(boolean visibleTxt, String loadingStr, boolean isVideoType) {
            mLoadingTxt.setVisibility(View.VISIBLE);
            if (!visibleTxt) {
                mLoadingTxt.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(loadingStr)) {
                    mLoadingTxt.setText(loadingStr);
                } else {
                    if (isVideoType) {
                        String mLoadingStr = TipUtils.getTipMessage("100071", R.string.will_play);
                        mLoadingTxt.setText(mLoadingStr);
                    } else {
                        String mLoadingStr = TipUtils.getTipMessage("100001", R.string.player_loading);
                        mLoadingTxt.setText(mLoadingStr);
                    }
                }
            }

            checkShowGif();

            if (mPlayer.isFromHot()) {
                mBackBtn.setVisibility(GONE);
            } else {
                mBackBtn.setVisibility(VISIBLE);
            }
        }

        /**
         * Stops both spinners, hides the GIF and re-arms shouldCheckGif, so the next loading call
         * fetches the GIF again.
         */
        public void stopLoading() {
            mLoading.stop();
            mLoading2.stop();
            mGifImageView.setVisibility(GONE);
            shouldCheckGif = true;
        }

        private void checkShowGif() {
            if (mIsNonCopyright) {
                mLoadingWithGifFrame.setVisibility(View.GONE);
                mLoadingWithoutGifFrame.setVisibility(View.GONE);
                stopLoading();
            } else {
                mGifImageView.setVisibility(GONE);
                mLoadingWithGifFrame.setVisibility(View.VISIBLE);
                mLoadingWithoutGifFrame.setVisibility(View.GONE);
                // Once the flow has started playing, the loading text is switched to white.
                if (mPlayer != null && mPlayer.getFlow() != null && mPlayer.getFlow().mIsStartPlay) {
                    int color = mPlayer.mActivity.getResources().getColor(R.color.bb_color_ffffffff);
                    mLoadingTxt.setTextColor(color);
                }
                mLoading.start();
                mLoading2.stop();

                loadGif();
            }
        }

        private void loadGif() {
            if (!shouldCheckGif) {
                return;
            }

            // The flag is cleared before the request, so repeated loading calls in the same cycle
            // do not fetch again.
            shouldCheckGif = false;
            // Uses the launcher icon for both of the last two drawable arguments.
            ImageDownloader.getInstance().loadGif(mGifImageView, isVip, R.drawable.ic_launcher_blue, R.drawable.ic_launcher_blue);
        }

        @Override
        public View getView() {
            return mFrame;
        }

        public void initWithNonCopyright() {
            mLoading.setVisibility(View.GONE);
            View v = findViewById(R.id.noncopyright_loading);
            v.setVisibility(View.VISIBLE);
        }
    }
}
