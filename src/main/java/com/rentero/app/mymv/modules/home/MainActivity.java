/*
 * Tabs share one container and are told apart by fragment tag. changeTab adds a tab's page on
 * first use and afterwards only shows or hides it, so pages keep their state while away. The bus
 * task for MSG_MAIN_GO_TO_CHANNEL_BY_CID is registered in onCreate and removed by id in onDestroy.
 */
package com.rentero.app.mymv.modules.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quavolin.android.client.component.bean.PushInfoBean;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.core.messagebus.config.BBMessageIds;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.messagebus.task.BBMessageTask;
import com.quavolin.core.utils.BaseTypeUtils;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.modules.discover.DiscoverFragment;
import com.rentero.app.mymv.modules.mine.SettingsFragment;

/**
 * The main shell: home, discover, search and mine tabs over a bottom tab bar. While it lives it
 * answers msg 202 (go to a home channel); a push it is started with (extra PUSHDATA) opens its
 * album.
 */
public class MainActivity extends AppCompatActivity {
    /** Fragment tags of the tabs, in tab order (index 2 = search); each equals its fragment's TAG. */
    private static final String[] TAB_TAGS = {"HomeNewFragment", "DiscoverFragment", "SearchFragment", "SettingsFragment"};
    /**
     * Parallel to TAB_TAGS: the same index names the same tab, and changeTab indexes this array
     * while looping over TAB_TAGS's length.
     */
    private static final int[] TAB_VIEWS = {R.id.main_tab_home, R.id.main_tab_discover, R.id.main_tab_search, R.id.main_tab_mine};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            final int index = i;
            findViewById(TAB_VIEWS[i]).setOnClickListener(v -> changeTab(index));
        }
        // On recreation the restored pages are found by tag, so this shows home and hides the rest
        // without adding duplicates.
        changeTab(0);
        GlobalMessageManager.getInstance().registerTask(new BBMessageTask(BBMessageIds.MSG_MAIN_GO_TO_CHANNEL_BY_CID, new BBMessageTask.TaskRunnable() {
            @Override
            public BBResponseMessage run(BBMessage message) {
                // Home is selected first. The message data is then cast to a String channel id and
                // handed to the home page found by its tag, and the task returns no response.
                changeTab(0);
                ((HomeNewFragment) getSupportFragmentManager().findFragmentByTag(HomeNewFragment.TAG)).navigateToChannel((String) message.getData());
                return null;
            }
        }));
        PushInfoBean push = (PushInfoBean) getIntent().getSerializableExtra("PUSHDATA");
        // A non-null savedInstanceState means recreation, so the pushed album is opened on a fresh
        // start only, not again after rotation. The source id string is converted with
        // BaseTypeUtils.stoi.
        if (savedInstanceState == null && push != null && push.isValid()) {
            GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(BBMessageIds.MSG_ACTION_GO_ACTIVITY, new ClosurePlayActivityConfig(this)
                    .create(push.episode, push.aid, BaseTypeUtils.stoi(push.sourceid), push.title, push.collectionid)));
        }
    }

    /**
     * Creates the page of a tab; the one place the tab fragments are made. A tab whose fragment is
     * not built yet shows an empty page.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 0: return HomeNewFragment.newInstance();
            case 1: return DiscoverFragment.Companion.getInstance();
            case 2: return SearchFragment.Companion.getInstance();
            case 3: return new SettingsFragment();
            default: return new Fragment();
        }
    }

    /**
     * Shows tab index (0 home, 1 discover, 2 search, 3 mine), creating its page on first use and
     * hiding the others.
     */
    public void changeTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment page = manager.findFragmentByTag(TAB_TAGS[i]);
            // Example, changeTab(2) on first use: a search page is added under "SearchFragment",
            // existing home and discover pages are hidden, and only the search button is selected.
            if (i == index && page == null) {
                transaction.add(R.id.main_content, createTab(i), TAB_TAGS[i]);
            } else if (i == index) {
                transaction.show(page);
            } else if (page != null) {
                transaction.hide(page);
            }
            findViewById(TAB_VIEWS[i]).setSelected(i == index);
        }
        // The transaction is applied later on the main thread, not within this call. Allowing
        // state loss keeps a bus message that arrives after state was saved from throwing.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        GlobalMessageManager.getInstance().unRegister(BBMessageIds.MSG_MAIN_GO_TO_CHANNEL_BY_CID);
        super.onDestroy();
    }
}
