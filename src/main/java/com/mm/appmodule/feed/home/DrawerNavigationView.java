/*
 * Implements the navigation bar as a FrameLayout that binds its child views once inflation
 * finishes. It registers itself as the click listener for the menu button, the title, the
 * right-side container and the cover. It holds the presenter passed through setPresenter, which
 * completes the view side of the NavigationContract pairing. animateSwitch turns the switch icon
 * between 0 and 90 degrees.
 */
package com.mm.appmodule.feed.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.appmodule.R;

public class DrawerNavigationView extends FrameLayout implements View.OnClickListener,
        NavigationContract.NavigationView {
    private NavigationContract.NavigationPresenter mNavigationPresenter;

    private View mPersonalIconContainer;
    private TextView mTopVersionName;
    private TextView mCategoryText;
    private View mCover;
    private ImageView mCategorySwitchImg;

    public DrawerNavigationView(Context context) {
        // Chains to the three-argument constructor with null attributes and a zero default style.
        this(context, null);
    }

    public DrawerNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Children from XML exist only after inflation, so lookups happen here rather than in a
     * constructor; a missing clickable id makes init throw NullPointerException.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        init();
    }

    private void init() {
        View rootView = findViewById(R.id.bm_menu_button);
        TextView searchButton = findViewById(R.id.bm_top_main_title);
        mCategorySwitchImg = findViewById(R.id.bm_menu_button_switch);
        mCategoryText = findViewById(R.id.bm_top_button_left);
        mTopVersionName = findViewById(R.id.bm_chooser_name);
        mPersonalIconContainer = findViewById(R.id.bm_top_button_right_container);
        mCover = findViewById(R.id.bm_category_cover);
        // All four clickable views route to this view's own onClick.
        rootView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        mPersonalIconContainer.setOnClickListener(this);
        mCover.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setPresenter(NavigationContract.NavigationPresenter presenter) {
        mNavigationPresenter = presenter;
    }

    /**
     * Opening rotates the icon from 0 to 90 degrees and closing from 90 back to 0, each over 300
     * ms through the view's rotation property.
     */
    private void animateSwitch(boolean open) {
        float start = 0;
        float end = 90;
        if (!open) {
            start = 90;
            end = 0;
        }
        ObjectAnimator.ofFloat(mCategorySwitchImg, "rotation", start, end).setDuration(300).start();
    }

}
