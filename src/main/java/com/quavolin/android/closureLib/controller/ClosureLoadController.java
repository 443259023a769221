/*
 * Drives the loading and error overlay of a closure player. The constructor builds a
 * ClosureLoadLayout, binds it to the player and adds it to the player's view. start must then run
 * to show the first loading state and register this object as the layout's callback. Display
 * methods (loading, requestError, jumpError, ipError, finish) forward to the matching sub-view of
 * the layout, then call checkInterput so the player's top error controller shows or hides its
 * LoadError flag to match. Actions from the error views go to the player's flow, a web activity,
 * the play activity or the global message bus, and onDestory tears everything down.
 */
package com.quavolin.android.closureLib.controller;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.quavolin.android.client.component.activity.BaseNewWebActivity;
import com.quavolin.android.client.component.config.WebViewActivityConfig;
import com.quavolin.android.client.component.view.PlayLoadLayout;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.ClosurePlayFlow;
import com.quavolin.android.closureLib.listener.ClosureLoadLayoutFragementListener;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.statistics.StattisticsHelper;
import com.quavolin.android.closureLib.view.ClosureLoadLayout;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.BloomVideoUtils;

import java.util.HashMap;

public class ClosureLoadController implements PlayLoadLayout.PlayLoadLayoutCallBack,ClosureLoadLayoutFragementListener{
    /*********************************************加载相关*****************************************************/

    private ClosureLoadLayout mLoadLayout;
    private ClosurePlayer mPlayer;
    /**
     * Handler shared by this controller; all of its pending callbacks and messages are dropped in
     * onDestory.
     */
    private Handler mHandler=new Handler();

    public ClosureLoadController(ClosurePlayer player) {
        mPlayer = player;
        // The layout is created on the player's activity and attached to the player view here, so
        // mPlayer and its view must already exist when this controller is built.
        mLoadLayout = new ClosureLoadLayout(mPlayer.mActivity);
        mLoadLayout.setPlayer(player);
        mPlayer.mPlayerView.addLoadingLayout(mLoadLayout);
    }

    public void start()
    {
        // Shows the initial loading state with no video; the callback is set just after, so layout
        // events reach this controller from then on.
        mLoadLayout.getLoadingView().loadingVideo(null);
        mLoadLayout.setCallBack(this);
    }

    public void setVisibility(boolean isVis){
        // The flag works in reverse: true sets GONE and false sets VISIBLE.
        mLoadLayout.setVisibility(isVis?View.GONE:View.VISIBLE);
    }

    /*********************************************加载提示回调*****************************************************/

    @Override
    public void onRequestErr() {
        // The flow can be null, in which case a retry request is ignored; otherwise the flow
        // handles the retry through requestErr.
        if(mPlayer.getFlow() != null)
        {
            mPlayer.getFlow().requestErr();
        }
    }

    @Override
    public void onNetChangeErr() {
        // A network-change error is handled exactly like a request error.
        onRequestErr();
    }

    @Override
    public void onJumpErr() {
        if(mPlayer.getFlow() == null)
            return;
        ClosurePlayFlow flow = mPlayer.getFlow();
        if(flow.mCurrentPlayingVideo == null)
            return;
        VideoBean next =flow.mCurrentPlayingVideo;
        // Opens the current video's jumpLink in the web view activity, passing the flag arguments
        // as given; nothing happens without a flow or a current video.
        new WebViewActivityConfig(mPlayer.mActivity).launch(next.jumpLink,true,false,16);
    }

    @Override
    public void onJumpNewErr() {
        if(mPlayer.getFlow() == null)
            return;
        ClosurePlayFlow flow = mPlayer.getFlow();
        if(flow.mCurrentPlayingVideo == null)
            return;
        VideoBean next =flow.mCurrentPlayingVideo;
        // The link goes through checkUrl before it is sent, and the title is passed as loadType.
        String url = BloomVideoUtils.checkUrl(next.jumpLink);
        Intent intent = new Intent();
        intent.putExtra("url",url);
        intent.putExtra("loadType",next.title);
        intent.putExtra("jumpType",1);
        if (next.jumpLinkHeader != null)
        {
            // The headers are copied into a HashMap, which is Serializable, so the map can travel
            // as an Intent extra.
            intent.putExtra("playHeader",new HashMap<>(next.jumpLinkHeader));
        }
        intent.setClass(mPlayer.mActivity,BaseNewWebActivity.class);
        mPlayer.mActivity.startActivity(intent);
    }

    /*********************************************加载显示回调*****************************************************/
    @Override
    public void onVipErr(boolean isLogin) {

    }

    @Override
    public void onPlayFailed() {

    }

    @Override
    public void calledInError() {

    }

    @Override
    public void calledInFinish() {

    }

    @Override
    public void onDemandErr() {

    }

    @Override
    public void closeDlna(boolean isStopDlnaPlay) {
    }

    @Override
    public void backFromLoading() {
        // The music service is closed only when the player does not claim the back press and the
        // activity really is a ClosurePlayActivity.
        if (mPlayer != null && !mPlayer.interceptBack() && mPlayer.mActivity instanceof ClosurePlayActivity)
        {
            ((ClosurePlayActivity) mPlayer.mActivity).closeMusicService(true,true);
        }
    }

    @Override
    public void commitErrorInfo() {
        // A feedback request goes out on the global message bus, with the activity as the message
        // payload.
        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.STATIC_MSG_ALBUM_FEEDBACK,mPlayer.mActivity));
    }

    @Override
    public void setIsVip(boolean isVip) {
        mLoadLayout.setVip(isVip);
    }

    @Override
    public boolean isLoadingShow() {
        // With no layout, both state queries report false, so checkInterput then hides the error
        // flag.
        if(mLoadLayout != null)
        {
            return mLoadLayout.isLoadingShow();
        }
        return false;
    }

    @Override
    public boolean isErrorTagShow() {
        if(mLoadLayout != null)
        {
            return mLoadLayout.isErrorTagShow();
        }
        return false;
    }

    @Override
    public void finish() {
        if(mLoadLayout != null)
        {
            mLoadLayout.finish();
        }
        // After the layout finishes, the top error bar is brought back in line with the new state.
        checkInterput();
    }

    @Override
    public void onErrorInPlayFlow(String errorTag, String errorCode, String title) {
        //错误来源于播放流程,结束流程
        if (mPlayer != null&&mPlayer.mAlbumPlayFragment!=null ) {
            // An error from the play flow first ends the fragment's flow, then shows the error and
            // records statistics for the error code and the current flow.
            mPlayer.mAlbumPlayFragment.onFlowFinish();
        }
        requestError(errorTag,errorCode, title);
        StattisticsHelper.updatePlayErrorStatistics(errorCode, mPlayer.getFlow());
    }

    @Override
    public void requestError(String errorTag, String errorCode, String title) {
        if(mLoadLayout != null)
        {
            // The overload is picked by which strings are present: an empty tag gives the generic
            // error, a tag without a code gives tag and title, e.g. ("E1", "", "t") calls
            // requestError("E1", "t"), and both present pass all three.
            if (TextUtils.isEmpty(errorTag)) {
                mLoadLayout.getRequestErrorView().requestError();
            } else if (TextUtils.isEmpty(errorCode)) {
                mLoadLayout.getRequestErrorView().requestError(errorTag, title);
            } else {
                mLoadLayout.getRequestErrorView().requestError(errorTag, errorCode, title);
            }
        }
        checkInterput();
    }

    @Override
    public void loading() {
        loading(true,null,false);
    }

    @Override
    public void loading(int showTextId) {
        // The string resource id is resolved through the application instance before the shared
        // loading path runs.
        loading(true,BloomBaseApplication.getInstance().getString(showTextId),false);
    }

    @Override
    public void loading(String showTips) {
        loading(true,showTips,false);
    }

    @Override
    public void loading(boolean isNormal, String showTips, boolean isShowWillPlay) {
        if(mLoadLayout != null)
            mLoadLayout.getLoadingView().loading(isNormal,showTips,isShowWillPlay);
        checkInterput();
    }

    @Override
    public void jumpError(int jumpValue) {
        if(mLoadLayout != null)
        {
            // A value of -1 picks the jump error view's no-argument form, and any other value is
            // passed through.
            if(jumpValue == -1)
            {
                mLoadLayout.getJumpErrorView().jumpError();
            }else
            {
                mLoadLayout.getJumpErrorView().jumpError(jumpValue);
            }
        }

        checkInterput();
    }

    @Override
    public void jumpError(String errorCode, String errorMsg, boolean isCast) {
        if(mLoadLayout != null)
        {
            mLoadLayout.getJumpErrorView().jumpError(errorCode,errorMsg,isCast);
        }

        checkInterput();
    }

    @Override
    public void ipError(String errorCode, PlayLoadLayout.IpErrorArea area) {
        if(mLoadLayout != null)
        {
            mLoadLayout.getIpErrorView().ipError(errorCode,area);
        }
        checkInterput();
    }

    @Override
    public void autoJumpWeb(VideoBean video) {
        if (video == null)
            return;
        try {
            // Any exception, such as a null link or no activity able to handle the view intent, is
            // swallowed, so a bad link leaves the player as it was.
            Uri uri = Uri.parse(video.jumpLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mPlayer.mActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public void dismissDialog()
    {

    }

    /*********************************************加载内部逻辑*****************************************************/

    // Keeps the top error bar in step with the load layout's error state
    private void checkInterput()
    {
        // The top error controller may be absent, and then no syncing happens.
        ClosureErrorTopController errorTopController = mPlayer.mErrorTopController;
        if(errorTopController == null)
            return;
        if(isErrorTagShow())
        {
            // The LoadError flag follows isErrorTagShow, so each display change in the layout is
            // mirrored in the top bar.
            errorTopController.show(ClosureErrorTopController.AlbumErrorFlag.LoadError);
        }else
        {
            errorTopController.hide(ClosureErrorTopController.AlbumErrorFlag.LoadError);
        }
    }

    public void onDestory()
    {
        // A null token removes every pending callback and message before the layout is finished.
        mHandler.removeCallbacksAndMessages(null);
        mLoadLayout.finish();
    }

}
