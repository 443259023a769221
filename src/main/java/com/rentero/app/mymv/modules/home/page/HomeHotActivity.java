/*
 * Declares an activity that inflates only activity_hot_home, leaving its UI setup, title-click and
 * toolbar hooks empty.
 */
package com.rentero.app.mymv.modules.home.page;

import com.android.baselibrary.base.standard.YQApi;
import com.android.baselibrary.widget.title.TitleBuilder;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.application.IBaseActivity;

/**
 * Sets both animation values to -1 and turns off swipe-back for this screen.
 */
@YQApi(openAnimation = -1,closAnimatione = -1,swipeback=false)
public class HomeHotActivity extends IBaseActivity {

    @Override
    protected int getLayoutView() {
        return R.layout.activity_hot_home;
    }

    @Override
    public void initUiAndListener() {

    }


    @Override
    protected void onTitleClickListen(TitleBuilder.TitleButton view) {

    }

    @Override
    public void initToolBar(TitleBuilder mTitleBuilder) {

    }
}
