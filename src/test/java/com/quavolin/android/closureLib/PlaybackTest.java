/*
 * Robolectric tests that open ClosurePlayActivity against the local test backend and check
 * playback, episode changes, the error layer with its retry, the mobile-data consent and switching
 * streams. setUp starts the backend, and each test opens the activity through open, which
 * dispatches message 1 and builds the intent it started. until then advances the main looper while
 * background requests answer. The static helpers and the shared sOpened controller are public so
 * that other test classes reuse them, and tearDown destroys sOpened and resets the backend
 * switches that tests flip.
 */
package com.quavolin.android.closureLib;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.closureLib.view.media.IjkplayerMediaPlayerControl;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.FrescoUtil;
import com.rentero.app.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Set by open and cleared by tearDown. It is static so that helpers and other test classes,
     * such as recreate in the detail tests, work on the same controller.
     */
    public static ActivityController<ClosurePlayActivity> sOpened;

    @Before
    public void setUp() {
        TestBackend.start();
        FrescoUtil.init(RuntimeEnvironment.getApplication(), 100); // the splash does this before any screen
    }

    @After
    public void tearDown() {
        // Tests turn these switches on, so they are switched off after each test to start the next
        // one with a reachable server and plain episodes.
        BackendServer.setDown(false);
        BackendServer.setPages(false);
        if (sOpened != null) {
            // Running the activity through its ending lifecycle releases its player before the
            // next test opens a new one.
            sOpened.pause().stop().destroy();
            sOpened = null;
        }
    }

    /**
     * Runs the main looper in 100 ms steps, sleeping between them so that background requests can answer, until
     * the condition holds (at most 20 s of looper time).
     */
    public static boolean until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each step, so an already true condition returns without
        // idling. The limit is 200 steps of 100 ms.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // Checked once more after the last step, so the result reflects the final state rather
        // than the loop's exit reason.
        return condition.getAsBoolean();
    }

    /**
     * Sends msg 1 with the config built from the album as the home lists build it, opens the activity it started
     * and gives it window focus (where playback starts).
     */
    public static ClosurePlayActivity open(String collectionId) {
        AlbumInfo album = new AlbumInfo();
        album.collectionId = collectionId;
        album.pid = collectionId;
        album.closurePid = collectionId;
        Application app = RuntimeEnvironment.getApplication();
        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(1, new ClosurePlayActivityConfig(app).create(album)));
        // Takes the intent that the message handler started and checks that it targets the player
        // activity before building from it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ClosurePlayActivity.class.getName(), started.getComponent().getClassName());
        // setup drives the activity through create, start and resume and makes it visible.
        sOpened = Robolectric.buildActivity(ClosurePlayActivity.class, started).setup();
        sOpened.windowFocusChanged(true);
        return sOpened.get();
    }

    public static IjkplayerMediaPlayerControl video(ClosurePlayActivity a) {
        // Can be null before the player fragment has made its video view, which is why playing
        // checks for it.
        return a.getPlayer().mAlbumPlayFragment.getVideoView();
    }

    public static boolean playing(ClosurePlayActivity a) {
        return video(a) != null && video(a).isPlaying();
    }

    public static String episode(ClosurePlayActivity a) {
        // The episode field of the video that the play flow currently holds, which tests compare
        // as a string.
        return a.getPlayer().getFlow().mCurrentPlayingVideo.episode;
    }

    static String text(ClosurePlayActivity a, int id) {
        // Fails with a NullPointerException if the player view has no view with this id.
        return ((TextView) a.getPlayer().mPlayerView.findViewById(id)).getText().toString();
    }

    static boolean shown(ClosurePlayActivity a, int id) {
        View view = a.getPlayer().mPlayerView.findViewById(id);
        // isShown also requires every ancestor to be visible, so a view inside a hidden layer
        // counts as not shown.
        return view != null && view.isShown();
    }

    /** The error layer with its retry button. */
    static boolean errorLayerShown(ClosurePlayActivity a) {
        return shown(a, R.id.request_error_btn);
    }

    @Test
    public void anAlbumConfigOpensThePlayerWhichPlaysTheFirstEpisodeFromTheBackendsList() throws Exception {
        TestBackend.useWifi();
        ClosurePlayActivity a = open("2003");
        // Playback starts asynchronously after the backend answers, so the test waits for it
        // before reading the title and times.
        assertTrue(until(() -> playing(a)));
        assertEquals("1", episode(a));
        assertEquals("硅谷往事 第1集", text(a, R.id.media_controller_title));
        assertEquals("00:30", text(a, R.id.seek_end_time)); // the m3u8's three 10 s segments
        int before = video(a).getCurrentPosition();
        String shownBefore = text(a, R.id.seek_start_time);
        // Five seconds of looper time. The next assert expects the player position to follow the
        // main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(video(a).getCurrentPosition() >= before + 5000);
        // The elapsed-time label must have been redrawn during those five seconds.
        assertNotEquals(shownBefore, text(a, R.id.seek_start_time));
    }

    @Test
    public void atTheEndOfAnEpisodeTheNextOneStarts() throws Exception {
        TestBackend.useWifi();
        ClosurePlayActivity a = open("2003");
        assertTrue(until(() -> playing(a)));
        // 31 seconds passes the 30 s end of episode 1, so completion has happened by the time the
        // test waits for episode 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(until(() -> "2".equals(episode(a)) && playing(a)));
        assertEquals("硅谷往事 第2集", text(a, R.id.media_controller_title));
    }

    @Test
    public void theLastEpisodesEndStopsPlaybackThere() throws Exception {
        TestBackend.useWifi();
        ClosurePlayActivity a = open("1002"); // a film: one episode
        assertTrue(until(() -> playing(a)));
        // Counts the album's media requests while episode 1 plays, so that a later request would
        // show that something else started.
        int fetched = BackendServer.hits("/media/1002/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals("1", episode(a));
        assertFalse(playing(a));
        assertEquals(fetched, BackendServer.hits("/media/1002/")); // nothing else was started
    }

    @Test
    public void aPlayListThatCannotBeFetchedShowsTheErrorLayerAndRetryPlaysOnceTheServerIsBack() throws Exception {
        TestBackend.useWifi();
        // The server is down before the activity opens, so the first play-list request fails.
        BackendServer.setDown(true);
        ClosurePlayActivity a = open("2003");
        assertTrue(until(() -> errorLayerShown(a)));
        assertFalse(playing(a));
        BackendServer.setDown(false);
        // Retry is clicked only after the server is back, and it should fetch and play episode 1.
        a.getPlayer().mPlayerView.findViewById(R.id.request_error_btn).performClick();
        assertTrue(until(() -> playing(a)));
        assertFalse(errorLayerShown(a));
        assertEquals("1", episode(a));
    }

    @Test
    public void onMobileDataPlaybackWaitsForConsentAndAnUnreachableSourceThenShowsTheErrorLayer() throws Exception {
        // Without useWifi the player must stop at the mobile-data prompt. The hit count shows that
        // no media was requested before consent.
        int fetched = BackendServer.hits("/media/2004/");
        ClosurePlayActivity a = open("2004");
        assertTrue(until(() -> shown(a, R.id.album_net_change_continue)));
        assertEquals(fetched, BackendServer.hits("/media/2004/"));
        BackendServer.setDown(true); // the source goes away before it is fetched
        a.getPlayer().mPlayerView.findViewById(R.id.album_net_change_continue).performClick();
        // Choosing to continue also turns off the stored flag for the mobile-data dialog.
        assertFalse(PreferencesManager.getInstance().isShow3gDialog());
        assertTrue(until(() -> errorLayerShown(a)));
        assertFalse(playing(a));
    }

    @Test
    public void behindAWifiProxyPlaybackGoesOnWhileTheConfigDoesNotForbidIt() throws Exception {
        TestBackend.useWifi();
        BloomPreferenceHelper.putConfigProxyForbidden(RuntimeEnvironment.getApplication(), "0"); // the config's proxy_forbid
        System.setProperty("http.proxyHost", "127.0.0.1"); // the Wi-Fi's proxy
        System.setProperty("http.proxyPort", "3128");
        System.setProperty("http.nonProxyHosts", "*"); // which this JVM's own requests pass by
        // The proxy properties are JVM-wide, so they are cleared even when an assert fails, to
        // keep them out of later tests.
        try {
            ClosurePlayActivity a = open("2003");
            assertTrue(until(() -> playing(a)));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("http.nonProxyHosts");
        }
    }

    /** The source the player engine was last given. */
    static String source(ClosurePlayActivity a) {
        return video(a).getIjkMediaPlayer().getDataSource();
    }

    @Test
    public void choosingAnotherStreamInFullScreenPlaysThatStreamsUrl() throws Exception {
        TestBackend.useWifi();
        // In this mode the stream labels and URLs come from what the play proxy resolves.
        BackendServer.setPages(true); // episodes as pages, which the play proxy resolves and whose streams it names
        ClosurePlayActivity a = open("2003");
        assertTrue(until(() -> playing(a)));
        assertTrue(source(a).endsWith("/media/2003/1.m3u8?stream=high")); // the default level
        a.getPlayer().mPlayerView.findViewById(R.id.media_controller_full).performClick();
        // The full-screen button asks for sensor landscape, and the test then switches the
        // configuration itself.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land"); // the device turns as asked
        sOpened.configurationChange();
        // the full-screen top bar: back arrow, title and buttons side by side, the buttons at the right edge
        View root = a.getWindow().getDecorView();
        // A manual measure and layout at landscape size gives the bar's views real bounds for the
        // position checks that follow.
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        View back = a.getPlayer().mPlayerView.findViewById(R.id.media_controller_back);
        View title = a.getPlayer().mPlayerView.findViewById(R.id.media_controller_title);
        View buttons = a.getPlayer().mPlayerView.findViewById(R.id.media_controller_top_button_contain);
        // Back arrow, title and buttons appear in that order from left to right, and the title has
        // a positive width.
        assertTrue(back.getRight() <= title.getLeft() && title.getLeft() < title.getRight() && title.getRight() <= buttons.getLeft());
        assertEquals(((View) buttons.getParent()).getWidth(), buttons.getRight());
        TextView streamButton = a.getPlayer().mPlayerView.findViewById(R.id.media_controller_stream);
        assertTrue(streamButton.isShown());
        // The stream button shows the label of the default level, the one with stream=high.
        assertEquals("高清", streamButton.getText().toString());
        streamButton.performClick();
        // The stream panel lists only the levels the proxy named, here low and super-high but not
        // 720.
        assertTrue(shown(a, R.id.full_low_text) && shown(a, R.id.full_super_high_text));
        assertFalse(shown(a, R.id.full_720_text)); // a stream the proxy did not name
        a.getPlayer().mPlayerView.findViewById(R.id.full_standard_text).performClick();
        // The switch is complete once the engine's data source ends with stream=normal and
        // playback is running again.
        assertTrue(until(() -> playing(a) && source(a).endsWith("/media/2003/1.m3u8?stream=normal")));
        assertEquals("标清", streamButton.getText().toString());
    }
}
