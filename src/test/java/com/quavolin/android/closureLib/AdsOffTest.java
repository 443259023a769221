package com.quavolin.android.closureLib;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.rentero.app.TestBackend;
import com.rentero.app.mymv.splash.WelComeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsOffTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void withAdsOffInTheBackendConfigThePlayerAsksForNoAdAndShowsNone() throws Exception {
        // a later launch: the splash fetches and stores the backend's config (ads off) and inits Fresco
        BloomPreferenceHelper.putConfigUserprivacyAgree(app, true);
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        for (int i = 0; i < 40 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNotNull(BloomPreferenceHelper.getObjectData(app, "cdomain_tag", Object.class));
        int before = BackendServer.hits("/api/vendor");

        AlbumInfo album = new AlbumInfo();
        album.collectionId = album.pid = album.closurePid = "1001";
        album.title = "长河落日";
        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(1, new ClosurePlayActivityConfig(app).create(album)));
        ActivityController<ClosurePlayActivity> c = Robolectric.buildActivity(ClosurePlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        c.windowFocusChanged(true);
        ClosurePlayer player = ClosurePlayer.getInstance(c.get());
        for (int i = 0; i < 60; i++) { // let the episode start and any ad request go out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(player.getFlow() != null && player.getFlow().mCurrentPlayingVideo != null);
        assertEquals(before, BackendServer.hits("/api/vendor"));
        View countdown = c.get().findViewById(R.id.ad_count_view);
        assertTrue(countdown == null || !countdown.isShown());
    }
}
