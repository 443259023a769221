/*
 * Waits for the category config from CategoryConfigTask, then resolves which channel the starting
 * extras name. It sets the title and adds one ChannelListFragment for that channel. A failed fetch
 * still shows a channel, built from the extras alone, so the content is filled either way.
 */
package com.rentero.app.mymv.modules.channel;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavolin.android.client.component.bean.ChannelCategoryBean;
import com.quavolin.core.network.volley.VolleyResponse;
import com.mm.appmodule.activity.WrapActivity;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.modules.home.persenter.CategoryConfigTask;

/**
 * The album list of one channel (started through ChannelListActivityConfig). The channel is the
 * navigation entry or category whose id is the extra NAVIGATIONID, or else the category/area
 * pair in the extras CATEGORYEN / AREAEN; it is shown by a ChannelListFragment.
 */
public class ChannelListActivity extends WrapActivity {

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_channel_detail_item;
    }

    @Override
    protected void onBindUIView() {
        findViewById(R.id.channel_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After recreation the fragment manager restores the earlier fragment into this container,
        // so returning here avoids a second fetch and a duplicate fragment.
        if (getSupportFragmentManager().findFragmentById(R.id.channel_detail_content) != null) return;
        CategoryConfigTask.getInstance().getCategoryConfig(getApplicationContext(), new CategoryConfigTask.CategoryConfigCallback() {
            @Override
            public void onDataResponse(ChannelCategoryBean bean) {
                showChannel(findChannel(bean));
            }

            @Override
            public void onDataError(VolleyResponse.NetworkResponseState error) {
                showChannel(findChannel(null));
            }
        });
    }

    /**
     * Resolution order: a null bean returns the extras-only item. Otherwise a navigation entry
     * with the same id wins, then a category matched by id when an id was given, or by categoryEn
     * when not. With no match the extras-only item comes back.
     */
    private ChannelCategoryBean.NavigationItem findChannel(ChannelCategoryBean bean) {
        String id = getIntent().getStringExtra("NAVIGATIONID");
        String categoryEn = getIntent().getStringExtra("CATEGORYEN");
        ChannelCategoryBean.NavigationItem item = new ChannelCategoryBean.NavigationItem();
        item.id = id;
        item.categoryEn = categoryEn;
        item.areaEn = getIntent().getStringExtra("AREAEN");
        if (bean == null) return item;
        if (!TextUtils.isEmpty(id)) {
            for (ChannelCategoryBean.NavigationItem navigation : bean.navigationList) {
                if (id.equals(navigation.id)) return navigation;
            }
        }
        for (ChannelCategoryBean.CategoryItem category : bean.categoryList) {
            if (!TextUtils.isEmpty(id) ? id.equals(category.id) : category.categoryEn.equals(categoryEn)) {
                ChannelCategoryBean.NavigationItem channel = ChannelCategoryBean.getNavigationItem(category);
                if (TextUtils.isEmpty(id)) {
                    // Example: no id, categoryEn "movie", areaEn "us": the first category whose
                    // categoryEn is "movie" is converted and given area "us". An id match keeps
                    // the converted category's own area.
                    channel.areaEn = item.areaEn;
                }
                return channel;
            }
        }
        return item;
    }

    private void showChannel(ChannelCategoryBean.NavigationItem channel) {
        // The config may arrive after the user has left, so adding a fragment to a finishing
        // activity is skipped.
        if (isFinishing()) return;
        ((TextView) findViewById(R.id.title_channel_name)).setText(channel.navi_name);
        ChannelListFragment fragment = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putSerializable("DATA", channel);
        args.putInt("POSITION", 0);
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the callback commit even after the activity has saved its
        // state, where commit() would throw.
        getSupportFragmentManager().beginTransaction().add(R.id.channel_detail_content, fragment).commitAllowingStateLoss();
    }
}
