/*
 * Shows one channel's detail screen from the launch intent's extras. It sets the channel name in
 * the title, makes the back button close the screen, and adds the content fragment once.
 */
package com.mm.appmodule.channel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.android.client.component.config.ChannelDetailItemActivityConfig;
import com.mm.appmodule.R;
import com.mm.appmodule.activity.WrapActivity;

/**
 * One channel with its filters (started through ChannelDetailItemActivityConfig): a title bar
 * with the channel name and a ChannelDetailItemFragment that gets the config's extras.
 */
public class ChannelDetailItemActivity extends WrapActivity {

    @Override
    protected int getLayoutResID() {
        // This layout must hold the title, back button and content container that onBindUIView
        // looks up.
        return R.layout.activity_channel_detail_item;
    }

    @Override
    protected void onBindUIView() {
        // The extras and their CHANNEL entry must be present; there is no fallback if either is
        // missing.
        Bundle extras = getIntent().getExtras();
        ChannelCategoryBean.NavigationItem channel = (ChannelCategoryBean.NavigationItem) extras.getSerializable(ChannelDetailItemActivityConfig.CHANNEL);
        ((TextView) findViewById(R.id.title_channel_name)).setText(channel.navi_name);
        findViewById(R.id.channel_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the fragment manager restores the fragment under this tag, so the check
        // keeps a second copy from being stacked on it.
        if (getSupportFragmentManager().findFragmentByTag(ChannelDetailItemFragment.TAG) == null) {
            ChannelDetailItemFragment fragment = new ChannelDetailItemFragment(this);
            // The whole extras bundle is passed on, so the fragment reads the same keys the screen
            // was started with.
            fragment.setArguments(extras);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.channel_detail_content, fragment, ChannelDetailItemFragment.TAG).commit();
        }
    }
}
