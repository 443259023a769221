/*
 * A top bar laid over the player while an error or tip is shown, with a back button, a
 * full/half-screen toggle, the title and an optional error code. init must run after inflation and
 * before the other methods, because they use the child views it finds. show records which
 * AlbumErrorFlag caused the bar, and hide removes it only for that flag or when no flag is set, so
 * one cause does not clear another's bar. Screen and flow messages from an Observable arrive
 * through update.
 */
package com.quavolin.android.closureLib.controller;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.utils.RxBus;
import com.quavolin.core.utils.UIsUtils;

import java.util.Observable;
import java.util.Observer;

public class ClosureErrorTopController extends RelativeLayout implements View.OnClickListener,
    Observer {

  private ClosurePlayer mPlayer;
  private View mContainView;
  private View mBackView;
  private ImageView mSwitchView;
  private TextView mTitleTextView;
  private TextView mErrorCodeText;
  private Button mFeedbackButton;

  public enum AlbumErrorFlag {
    None,               // 什么也不显示
    LoadError,          // 加载错误
    NonWifiTip,         // 非wifi
    VipError,           // 需要会员观看
  }

  /**
   * The cause of the bar being shown; hide compares against it, and forceHide resets it to None.
   */
  private AlbumErrorFlag mFlag = AlbumErrorFlag.None;

  public ClosureErrorTopController(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Binds the child views and listens for clicks on back and on the screen switch only.
   */
  public void init(ClosurePlayer player) {
    this.mPlayer = player;

    mContainView = findViewById(R.id.closure_error_top_frame);
    mBackView = findViewById(R.id.album_error_top_back);
    mTitleTextView = (TextView) findViewById(R.id.album_error_top_title);
    mSwitchView = (ImageView) findViewById(R.id.album_error_top_fullhalf_icon);
    mErrorCodeText = (TextView) findViewById(R.id.player_error_code_text);

    mBackView.setOnClickListener(this);
    mSwitchView.setOnClickListener(this);
  }

  /**
   * Sets the cause, sends a system UI update on the RxBus, shows the flow's title, reports a play
   * error to the media controller, stops the playing timer and makes the bar visible. The
   * non-Wi-Fi tip does not count as a play error.
   */
  public void show(AlbumErrorFlag flag) {
    mFlag = flag;
    RxBus.getInstance().send("rx_bus_album_action_update_system_ui");
    if (mPlayer.getFlow() != null) {
      mTitleTextView.setText(mPlayer.getFlow().mTitle);
    }
    if (mPlayer.getMediaController() != null && mFlag != AlbumErrorFlag.NonWifiTip) {
      mPlayer.getMediaController().onPlayError();
    }
    if (mPlayer.mPlayingHandler != null) {
      mPlayer.mPlayingHandler.stopTimer();
    }
    mContainView.setVisibility(View.VISIBLE);

    // When the player came from the hot list, both back and the screen switch are hidden.
    if (mPlayer.isFromHot()) {
      mBackView.setVisibility(GONE);
      mSwitchView.setVisibility(GONE);
    }
  }

  /**
   * Example: while showing LoadError, hide(VipError) does nothing, and hide(LoadError) hides the
   * bar. While the cause is None, any flag hides it. mFlag itself is left unchanged. A system UI
   * update is sent only if the bar was showing for a real cause.
   */
  public void hide(AlbumErrorFlag flag) {
    if (mFlag == flag || mFlag == AlbumErrorFlag.None) {
      if (isVisible()) {
        mContainView.setVisibility(View.GONE);
        if (mFlag != AlbumErrorFlag.None) {
          RxBus.getInstance().send("rx_bus_album_action_update_system_ui");
        }
      }
    }
  }

  public void forceHide() {
    // Resetting to None first lets hide pass its check whatever the earlier cause was. Because the
    // cause is None, no system UI update is sent.
    mFlag = AlbumErrorFlag.None;
    hide(mFlag);
  }

  public void setTitle(String title) {
    mTitleTextView.setText(title);
  }

  public void setVisibilityForSwitchView(int visibility) {
    mSwitchView.setVisibility(visibility);
  }

  public void setViewInHomeHot(boolean isShowInHomeHot) {
    // In the home hot list, back shows, the screen switch hides and the title sits flush left.
    // Otherwise back hides and the title is indented 10dp.
    if (isShowInHomeHot) {
      setVisibilityForSwitchView(View.GONE);
      mBackView.setVisibility(VISIBLE);
      ((LayoutParams) mTitleTextView.getLayoutParams()).leftMargin = 0;
    } else {
      mBackView.setVisibility(View.GONE);
      ((LayoutParams) mTitleTextView.getLayoutParams()).leftMargin = UIsUtils.dipToPx(10);
    }
  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.album_error_top_back) {
      clickBack();
    } else if (id == R.id.album_error_top_fullhalf_icon) {
      switchScreen();
    } else if (id == R.id.player_feedback_btn) {

    }
  }

  private void clickBack() {
    if (mPlayer.getController() == null) {
      return;
    }
    mPlayer.getController().back();
  }

  /**
   * Does nothing without a controller or flow. In landscape it goes to half screen; otherwise it
   * goes to full screen.
   */
  private void switchScreen() {
    if (mPlayer.getController() == null || mPlayer.getFlow() == null) {
      return;
    }
    if (UIsUtils.isLandscape(mPlayer.mActivity)) {
      mPlayer.getController().half();
    } else {
      mPlayer.getController().full();
    }
  }

  public void setPlayErrorCode(String playErrorCode, boolean isShowErrorCode, String parentCollectionId) {
    // 播放错误时停止投屏
    if (mPlayer.mIsPlayingDlna && isShowErrorCode && mPlayer.getMediaController().mDlnaProtocol != null) {
      mPlayer.getMediaController().mDlnaProtocol.protocolStop(true, true);
    }

    // When the code is shown but empty, the text view stays visible with blank text. A non-empty
    // code is formatted through the play_error_code string.
    if (isShowErrorCode) {
      mErrorCodeText.setVisibility(VISIBLE);
      if (TextUtils.isEmpty(playErrorCode)) {
        playErrorCode = "";
        mErrorCodeText.setText(playErrorCode);
      } else {
        mErrorCodeText.setText(getContext().getString(R.string.play_error_code, playErrorCode));
      }

    } else {
      mErrorCodeText.setVisibility(GONE);
    }
  }

  public void setPlayErrorCode(String playErrorCode, boolean isShowErrorCode) {
    // Passes no collection id.
    setPlayErrorCode(playErrorCode, isShowErrorCode, null);
  }

  public boolean isErrorCodeVisible() {
    return mErrorCodeText.getVisibility() == VISIBLE;
  }

  public boolean isVisible() {
    return mContainView.getVisibility() == VISIBLE;
  }

  @Override
  public void update(Observable observable, Object data) {
    // "ScreenObservable1" hides the screen switch in landscape and shows it in portrait, and
    // "PlayClosureFlowObservable1" clears the title. Other data, including anything that is not a
    // String, is ignored.
    if (data instanceof String) {
      String msg = (String) data;
      if (msg.equals("ScreenObservable1")) {
        if (UIsUtils.isLandscape()) {
          setVisibilityForSwitchView(View.GONE);
        } else {
          setVisibilityForSwitchView(View.VISIBLE);
        }
      } else if (msg.equals("PlayClosureFlowObservable1")) {
        mTitleTextView.setText("");
      }
    }
  }
}
