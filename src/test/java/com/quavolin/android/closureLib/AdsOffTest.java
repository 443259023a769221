/*
 * Robolectric tests of the player's pre-roll ad against the test backend, one with the backend's
 * ad switch on and one with it off. Each first runs the splash screen with privacy consent stored,
 * so the config it fetches decides the switch. It then opens an album's player and checks playback
 * state and the countdown view. The ad test also checks the colour drawn in the player area, and
 * the other checks the backend's hit count on /api/vendor. tearDown turns ads off again because
 * the backend switch is static and would otherwise carry over to later tests.
 */
package com.quavolin.android.closureLib;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.rentero.app.TestBackend;
import com.rentero.app.mymv.splash.WelComeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;

import backend.BackendServer;
import stub.ads.PlaceholderAd;

import static com.quavolin.android.closureLib.PlaybackTest.episode;
import static com.quavolin.android.closureLib.PlaybackTest.playing;
import static com.quavolin.android.closureLib.PlaybackTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsOffTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
        TestBackend.useWifi(); // the default network counts as mobile data
    }

    @After
    public void tearDown() {
        BackendServer.setAdsOn(false);
    }

    /** The pre-roll's countdown ("跳过: n", tap to skip) as shown over the player, or null. */
    private static TextView countdown(ClosurePlayActivity a) {
        // findViewsWithText matches any view whose text contains "跳过", ignoring case. Only a view
        // currently shown counts, so a hidden leftover reads as no countdown.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, "跳过", View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) if (v.isShown()) return (TextView) v;
        return null;
    }

    /** The colour drawn left of the view's middle. */
    private static int drawnColour(View view) {
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw. Real pixels come out only under the NATIVE graphics mode the ad test sets.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Example: a 1080 × 600 view is sampled at (135, 300).
        return bitmap.getPixel(view.getWidth() / 8, view.getHeight() / 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void withAdsOnThePreRollCountsDownBeforeTheEpisodeAndItsSkipStartsTheEpisode() throws Exception {
        BackendServer.setAdsOn(true);
        BloomPreferenceHelper.putConfigUserprivacyAgree(app, true); // a later launch: the splash stores the config
        Robolectric.buildActivity(WelComeActivity.class).setup();
        // Polls until the stored config reports the global ad switch on; only then is the ad path
        // exercised.
        assertTrue(until(ConfigInfoBean::isAppGlobalAdSwitchOn));
        // Forgets the activities the splash started, so they are not taken for the player's later.
        shadowOf(app).clearNextStartedActivities();

        ClosurePlayActivity a = PlaybackTest.open("2003");
        assertTrue(until(() -> countdown(a) != null));
        // the ad shows in the player area (its image fades in from its first draw)
        assertTrue(until(() -> drawnColour(a.getPlayer().mPlayerView) == PlaceholderAd.COLOR));
        String shown = countdown(a).getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(shown, countdown(a).getText().toString()); // it counts down
        assertFalse(playing(a)); // the episode waits for the ad
        // uptimeMillis is Robolectric's simulated clock, so the 5 s bound measures simulated time.
        long skipped = SystemClock.uptimeMillis();
        countdown(a).performClick();
        assertTrue(until(() -> playing(a)));
        assertTrue(SystemClock.uptimeMillis() - skipped < 5000); // at once, not at the countdown's end
        assertNull(countdown(a));
        assertEquals("1", episode(a));
    }

    @Test
    public void withAdsOffInTheBackendConfigThePlayerAsksForNoAdAndShowsNone() throws Exception {
        // a later launch: the splash fetches and stores the backend's config (ads off) and inits Fresco
        BloomPreferenceHelper.putConfigUserprivacyAgree(app, true);
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // Waits at most 40 rounds of 100 ms simulated plus 50 ms real time for the splash to start
        // its next screen. The real sleeps let the backend answer on other threads.
        for (int i = 0; i < 40 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNotNull(BloomPreferenceHelper.getObjectData(app, "cdomain_tag", Object.class));
        // Baseline hit count; equality at the end proves the player sent no request to
        // /api/vendor.
        int before = BackendServer.hits("/api/vendor");

        AlbumInfo album = new AlbumInfo();
        album.collectionId = album.pid = album.closurePid = "1001";
        album.title = "长河落日";
        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(1, new ClosurePlayActivityConfig(app).create(album)));
        ActivityController<ClosurePlayActivity> c = Robolectric.buildActivity(ClosurePlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        c.windowFocusChanged(true);
        ClosurePlayer player = ClosurePlayer.getInstance(c.get());
        // 60 rounds give 6 s of simulated time and about 1.2 s of real sleeping.
        for (int i = 0; i < 60; i++) { // let the episode start and any ad request go out
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The flow must have a current video, so the episode was reached; the ad check below is
        // meaningful only then.
        assertTrue(player.getFlow() != null && player.getFlow().mCurrentPlayingVideo != null);
        assertEquals(before, BackendServer.hits("/api/vendor"));
        View countdown = c.get().findViewById(R.id.ad_count_view);
        // The countdown view may be absent from the layout, or present but hidden; both pass.
        assertTrue(countdown == null || !countdown.isShown());
    }
}
