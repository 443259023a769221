/*
 * Builds every subclass screen in a fixed order inside onCreate: the shared frame is set, the
 * subclass layout is inflated into its content area, and views are bound. Only then are the two
 * init hooks called, so both can use bound views. The YQApi annotation is read once into mApi,
 * which finish reads again for the close animation. A subclass without the annotation gets neither
 * its transitions nor swipe-back. Every touch passes through dispatchTouchEvent, which offers it
 * to the swipe detector before the views see it.
 */
package com.rentero.app.mymv.application;

import com.quavolin.core.messagebus.config.BBMessageIds;
import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.baselibrary.base.standard.YQApi;
import com.android.baselibrary.widget.title.TitleBuilder;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.rentero.app.mymv.R;

import java.util.List;

import butterknife.ButterKnife;

/**
 * Base of the app's screens: a title bar above the subclass's layout (getLayoutView), ButterKnife
 * binding, then initToolBar and initUiAndListener. The class's @YQApi sets the open/close
 * animations and swipe-back.
 */
public abstract class IBaseActivity extends AppCompatActivity {
    protected Context mContext;
    private YQApi mApi;
    private View mToolBar;
    private GestureDetector mSwipeBack;

    protected abstract int getLayoutView();

    public abstract void initToolBar(TitleBuilder mTitleBuilder);

    public abstract void initUiAndListener();

    protected abstract void onTitleClickListen(TitleBuilder.TitleButton button);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // getClass() is the runtime subclass, so that subclass's annotation is read; null means
        // none is present.
        mApi = getClass().getAnnotation(YQApi.class);
        if (mApi != null) {
            // An exit resource of 0 gives the screen being left no animation.
            overridePendingTransition(anim(mApi.openAnimation()), 0);
            if (mApi.swipeback()) {
                mSwipeBack = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent down, MotionEvent up, float velocityX, float velocityY) {
                        int width = getWindow().getDecorView().getWidth();
                        // Example on a 1080 px wide window: the touch must start left of 108 px
                        // and travel right more than 270 px. It must also move faster horizontally
                        // than vertically.
                        if (down != null && down.getX() < width / 10f && up.getX() - down.getX() > width / 4f
                                && Math.abs(velocityX) > Math.abs(velocityY)) {
                            finish();
                            return true;
                        }
                        return false;
                    }
                });
            }
        }
        setContentView(R.layout.ibase_activity);
        // Passing the container as root attaches the subclass layout inside it. This must come
        // before ButterKnife.bind so the bindings can find those views.
        getLayoutInflater().inflate(getLayoutView(), (ViewGroup) findViewById(R.id.ibase_content));
        ButterKnife.bind(this);
        mToolBar = findViewById(R.id.title_bar);
        initToolBar(new TitleBuilder(findViewById(R.id.title_left), (TextView) findViewById(R.id.title_text), this::onTitleClickListen));
        initUiAndListener();
    }

    /**
     * Maps -1 to 0, which overridePendingTransition treats as no animation; any other value passes
     * through unchanged.
     */
    private static int anim(int res) {
        return res == -1 ? 0 : res;
    }

    @Override
    public void finish() {
        super.finish();
        if (mApi != null) {
            overridePendingTransition(0, anim(mApi.closAnimatione()));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When the detector reports the event consumed, as a finishing fling does, super is
        // skipped and the views never see that event.
        return (mSwipeBack != null && mSwipeBack.onTouchEvent(ev)) || super.dispatchTouchEvent(ev);
    }

    /**
     * mToolBar is assigned in onCreate, so this works only after onCreate has run.
     */
    public void setToolBarVisible(int visibility) {
        mToolBar.setVisibility(visibility);
    }

    public void onPermissionsGranted(List<String> perms) {
    }

    public void onPermissionsDenied(List<String> perms) {
    }

    /**
     * Opens the player for the album with this collection id through msg 1.
     */
    public void jumpToVideo(int id, String name, String cover) {
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.collectionId = "" + id;
        albumInfo.title = name;
        albumInfo.cover = cover;
        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(this).create(albumInfo)));
    }
}
