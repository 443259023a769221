/*
 * Hosts the third-party video detail screen. onCreate lays the content out behind the system bars,
 * inflates the layout and builds a ThirdVideoDetailFragment directly with the album from the
 * intent, calling its onCreate by hand; onDestroy calls the fragment's onDestroy in turn. Back
 * presses first collapse an expanded fragment and only then leave the activity. Analytics sessions
 * are opened and closed in onResume and onPause.
 */
package com.quavolin.android.closureLib.half.detail;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.half.detail.fragment.ThirdVideoDetailFragment;
import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.bean.AlbumInfo;
import com.umeng.analytics.MobclickAgent;

public class ThirdVideoDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private View mRootView;
    private ThirdVideoDetailFragment mHalfFragment;
    private ImageView mBackArrowImg;
    private TextView mTitleTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These flags let the layout extend under the status bar while keeping insets stable as
        // bars show or hide.
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        LayoutInflater inflater = (LayoutInflater) BloomBaseApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRootView = inflater.inflate(R.layout.dq_video_detail_layout, null);
        setContentView(mRootView);
        initViews();
    }

    private void initViews() {
        // getSerializableExtra returns null when the extra is absent, and the fragment then
        // receives a null album.
        AlbumInfo albumInfo = (AlbumInfo) getIntent().getSerializableExtra("android.intent.extra.INTENT");
        mHalfFragment = new ThirdVideoDetailFragment(this, albumInfo);
        // The fragment's lifecycle is driven manually here with a null saved state, instead of
        // through a fragment transaction.
        mHalfFragment.onCreate(null);
        mBackArrowImg = findViewById(R.id.back);
        mBackArrowImg.setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        if (mHalfFragment != null) {
            // The first back press only collapses the expanded fragment; a later one reaches the
            // default handling.
            if (mHalfFragment.isExpand()) {
                mHalfFragment.closeExpand();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHalfFragment != null) {
            // Ends the fragment lifecycle that initViews started by hand.
            mHalfFragment.onDestroy();
        }
    }
}
