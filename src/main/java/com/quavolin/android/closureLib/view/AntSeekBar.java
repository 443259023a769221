/*
 * Wraps a SeekBar found in the player's view. It registers itself as the bar's change listener and
 * forwards events to an optional external listener. It also keeps the start and end time labels
 * and moves the custom thumb images to match the progress. The init() lookup runs in the
 * constructor. After that, init(int) must be called before setProgress does anything, and reset()
 * blocks it again. initNonCopyright swaps every bar and label reference to alternate views, so
 * later calls act on those.
 */
package com.quavolin.android.closureLib.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.utils.StringUtils;
import com.quavolin.core.utils.UIsUtils;

import io.netty.util.ResourceLeakDetector;

public class AntSeekBar implements SeekBar.OnSeekBarChangeListener {

    protected static final String TIME_NULL_HOUR = "00:00:00";
    protected static final String TIME_NULL_MINUTE = "00:00";

    //自定义seekbar
    private int mSeekbarPadding;//seekbar的padding
    private int mTimeWidth;//进度条的两边时间的长度
    private int mTrueMargin;//防止超出视图范围的margin值
    private int mThumbPressSize;//seekbar自定义的thumb的宽高
    protected int mEndTextViewWidth = -1;

    /**
     * Set by init(int) and cleared by reset(); setProgress ignores updates while it is false.
     */
    private boolean mInited;

    protected SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener;
    protected OnSeekBarTouchListener mSeekBarTouchListener;
    protected SeekBar mSeekBar;
    protected Drawable mThumb;
    protected TextView mBeginTextView, mEndTextView;
    protected Context mContext;
    protected int mEndTextViewLeftMargin = 0;

    /**
     * 播放结束时间
     */
    protected String mEndTimes = TIME_NULL_MINUTE;
    /**
     * 自定义seekbar的滑块
     */
    protected ImageView mCustomThumb;
    /**
     *  seekbar发生点击事件是显示的滑块
     */
    protected ImageView mCustomThumbPress;
    /**
     * seekbar的父view
     */
    private View frame;
    protected ClosurePlayer mPlayer;

    public AntSeekBar(Context context , ClosurePlayer player) {

        mContext = context;
        mPlayer =  player;
        init();
    }

    protected void init() {
        //自定义进度条
        mSeekbarPadding = mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_padding);
        mTimeWidth = mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_time_width);
        mTrueMargin = mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_margin_true);
        mThumbPressSize = mContext.getResources().getDimensionPixelSize(R.dimen.seekbar_thumb_press_size);

        //需要监听进度条的父view
        frame  = mPlayer.mPlayerView.findViewById(R.id.media_controller_seekbar);

        mSeekBar = (SeekBar) mPlayer.mPlayerView.findViewById(R.id.seekbar);
        mBeginTextView = (TextView)mPlayer.mPlayerView.findViewById(R.id.seek_start_time);
        mEndTextView = (TextView) mPlayer.mPlayerView.findViewById(R.id.seek_end_time);
        mCustomThumb = (ImageView) mPlayer.mPlayerView.findViewById(R.id.seekbar_thumb);
        mCustomThumbPress = (ImageView) mPlayer.mPlayerView.findViewById(R.id.seekbar_thumb_press);
        // getThumb only exists from API 16. Older versions get a thumb drawable set from resources
        // with zero offset, so mThumb is always non-null after init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mThumb = mSeekBar.getThumb();
        } else {
            mThumb = mContext.getResources().getDrawable(R.drawable.album_seekbar_thumb);
            mSeekBar.setThumb(mThumb);
            mSeekBar.setThumbOffset(0);
        }
        initSeekBar();
    }

    private void initSeekBar() {
        // Also called after initNonCopyright swaps bars, so the new bar reports to this object
        // too.
        mSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Hides the standard bar, its labels and the custom thumb, then points mSeekBar and both
     * labels at the alternate views.
     */
    public void initNonCopyright() {
        frame.findViewById(R.id.seekbar).setVisibility(View.GONE);
        frame.findViewById(R.id.seek_start_time).setVisibility(View.GONE);
        frame.findViewById(R.id.seek_end_time).setVisibility(View.GONE);
        mCustomThumb.setVisibility(View.GONE);
        mSeekBar = (SeekBar) frame.findViewById(R.id.noncopyright_seekbar);

        mBeginTextView = (TextView)frame.findViewById(R.id.noncopyright_seek_start_time);
        mEndTextView = (TextView) frame.findViewById(R.id.noncopyright_seek_end_time);
        mSeekBar.setVisibility(View.VISIBLE);
        mBeginTextView.setVisibility(View.VISIBLE);
        mEndTextView.setVisibility(View.VISIBLE);

        initSeekBar();
        // 将frame上的触摸事件交给seekbar处理
        frame.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mSeekBar.onTouchEvent(event);
            }
        });
    }

    /**
     * Takes the duration in seconds: 90 sets max 90 and formats the end label from 90000 ms.
     */
    public void init(int duration) {
        mInited = true;
        setMax(duration);
        setEndTime(duration * 1000);
        initBeginTextView();
    }

    public void reset() {
        mInited = false;
    }

    /**
     * The start label's left margin is reset to 0. For a hot-list player, fixed right margins of
     * 10dp on the frame and 20dp on the end label are also applied.
     */
    private void initBeginTextView() {
        //校正时间的显示位置，不显示时间时就不会偏移了
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBeginTextView.getLayoutParams();
        lp.leftMargin = 0;
        mBeginTextView.setLayoutParams(lp);
        mBeginTextView.invalidate();

        if (mPlayer.isFromHot()) {
            RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams) frame.getLayoutParams();
            lp1.rightMargin = UIsUtils.dipToPx(10);
            frame.setLayoutParams(lp1);

            RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) mEndTextView.getLayoutParams();
            lp2.rightMargin = UIsUtils.dipToPx(20);
            mEndTextView.setLayoutParams(lp2);
        }
    }

    public int getMax() {
        return mSeekBar.getMax();
    }

    public int getProgress() {
        return mSeekBar.getProgress();
    }

    public void setEnable(boolean enable) {
        mSeekBar.setEnabled(enable);
    }

    public void setMax(int max) {
        mSeekBar.setMax(max);
    }

    /**
     * The label is hidden when the formatted time equals "00:00". The left margin is built from
     * measured widths, which are zero before the first layout pass.
     */
    public void setEndTime(long timeMs) {
        mEndTextView.setVisibility(View.VISIBLE);
        mEndTimes = StringUtils.timeFormatter(timeMs);
        mEndTextView.setText(mEndTimes);
        if (TextUtils.equals(TIME_NULL_MINUTE, mEndTimes)) {
            mEndTextView.setVisibility(View.GONE);
        } else {
            mEndTextView.setVisibility(View.VISIBLE);
        }
        //快进时，左边的边距==整个viewframe的宽度-右侧总时长的宽度
        mEndTextViewLeftMargin = frame.getMeasuredWidth() - mEndTextView.getMeasuredWidth();
    }

    /**
     * Returns the time unchanged, or 0 when there is no player.
     */
    protected long getBeginTime(long timeMs) {
        if (mPlayer == null)
            return 0;
        return timeMs;
    }

    public void hideOrShowEndTime(boolean show) {
        if (show) {
            mEndTextView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the label's space in the layout, so the other views do not shift.
            mEndTextView.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Progress is in seconds; 75 sets the bar to 75 and formats the start label from 75000 ms.
     */
    public void setProgress(int progress) {
        if (mInited) {
            mSeekBar.setProgress(progress);
            mBeginTextView.setText(StringUtils.timeFormatter(getBeginTime(progress * 1000)));
        }
    }

    public void setSecondaryProgress(int progress) {
        mSeekBar.setSecondaryProgress(progress);
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    public void setOnSeekBarTouchListener(OnSeekBarTouchListener listener) {
        mSeekBarTouchListener = listener;
    }

    public interface OnSeekBarTouchListener {
        void onSeekBarTouch(MotionEvent ev);
    }

    public Drawable getThumb() {
        return mThumb;
    }

    public SeekBar getSeekBar() {
        return mSeekBar;
    }

    public View getFrame() {
        return frame;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The thumb is moved before the external listener runs, so it sees the updated position.
        setBeginPos();
        setCustomThumbPos();
        if (mOnSeekBarChangeListener != null)
            mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
    }

    private void setBeginPos() {
    }

    /**
     * Runs only when ResourceLeakDetector.isEnabled() returns true, the frame is visible, and the
     * end time is not "00:00:00". Example: frame width 600 with padding 20 gives seekWidth 560.
     * Progress 50 of max 100 gives curPos 280. With time width 40, margin 10 and press size 30,
     * left = 40+10+(280-15) = 315. A max of 0 gives curPos 0 instead of dividing by zero.
     */
    private void setCustomThumbPos() {
        if (ResourceLeakDetector.isEnabled()) {
            if (frame.getVisibility() != View.VISIBLE)
                return;
            if (TextUtils.equals(TIME_NULL_HOUR,mEndTimes)) //快进栏的结束时间为 00:00:00 时不显示快进图标
                return;
            int seekWidth = frame.getWidth() - mSeekbarPadding * 2;//自定义滑块的父空间
            int curPos = getMax() == 0 ? 0 : (seekWidth * getProgress()) / getMax();
            int left = mTimeWidth + mTrueMargin + (curPos - mThumbPressSize / 2);//thumb左侧的偏移量
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCustomThumb.getLayoutParams();
            layoutParams.leftMargin = left;
            mCustomThumb.setLayoutParams(layoutParams);
            RelativeLayout.LayoutParams layoutParamsPress = (RelativeLayout.LayoutParams) mCustomThumbPress.getLayoutParams();
            layoutParamsPress.leftMargin = left;
            mCustomThumbPress.setLayoutParams(layoutParamsPress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Forwards mSeekBar rather than the argument; both tracking callbacks use the same
        // ResourceLeakDetector.isEnabled() condition as the thumb positioning.
        if (ResourceLeakDetector.isEnabled()) {
            if (mOnSeekBarChangeListener != null)
                mOnSeekBarChangeListener.onStartTrackingTouch(mSeekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (ResourceLeakDetector.isEnabled()) {
            if (mOnSeekBarChangeListener != null)
                mOnSeekBarChangeListener.onStopTrackingTouch(mSeekBar);
        }
    }

    /**
     * Shows or hides only the pressed thumb image; the normal custom thumb is left unchanged.
     */
    public void onProgressGestureTipVisible(boolean show){
        mCustomThumbPress.setVisibility(show ? View.VISIBLE:View.GONE);
    }
}
