/*
 * Checks casting from the album player to a discovered receiver. castFromThePlayer opens album
 * 1002 through message 1 and waits until the local player has played 3 s. It then opens the device
 * panel, picks the single listed device and waits for the receiver to report playing. The two
 * tests check what was sent, and how the player and its controls behave during and after casting.
 * runUntil is the shared wait: it advances the main looper's clock and sleeps, so both scheduled
 * UI work and background threads make progress.
 */
package com.quavolin.dlnahpplaylib;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.R;
import com.quavolin.android.closureLib.player.ClosurePlayer;
import com.quavolin.android.closureLib.view.AntSeekBar;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.dlnahpplaylib.controller.HpPlayDeviceController;
import com.rentero.app.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stub.hpplay.StandInReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CastingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.startOnWifi();
    }

    static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds, each advancing looper time by 100 ms and sleeping 20 ms: about 10 s of
        // looper time and 2 s of real time. The final check is returned for the caller to assert.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return done.getAsBoolean();
    }

    /** Opens album 1002's player, lets it play 3 s, then casts through the DLNA button and the listed device. */
    private ClosurePlayActivity castFromThePlayer() throws Exception {
        AlbumInfo album = new AlbumInfo();
        album.collectionId = album.pid = album.closurePid = "1002";
        album.title = "雾港迷踪";
        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(1, new ClosurePlayActivityConfig(app).create(album)));
        // The activity is built from the intent that message 1 started, so it receives exactly the
        // extras the config created.
        ActivityController<ClosurePlayActivity> c = Robolectric.buildActivity(ClosurePlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        c.windowFocusChanged(true);
        ClosurePlayActivity activity = c.get();
        ClosurePlayer player = ClosurePlayer.getInstance(activity);
        // Waits for the play flow to pick its current video, then for 3000 ms of playback, so the
        // cast has a non-zero position to hand over.
        assertTrue(runUntil(() -> player.getFlow() != null && player.getFlow().mCurrentPlayingVideo != null));
        assertTrue(runUntil(() -> player.mAlbumPlayFragment.getCurrentPosition() >= 3000));

        activity.findViewById(R.id.media_controller_halfscreen_dlna).performClick();
        Object protocol = player.getMediaController().mDlnaProtocol;
        // The half-screen device panel is a private field of the protocol object and is read by
        // reflection.
        HpPlayDeviceController devices = ReflectionHelpers.getField(protocol, "mDevicesHalfController");
        assertTrue(runUntil(devices::hasDevices));
        ListView list = devices.findViewById(com.quavolin.dlnahpplaylib.R.id.dlna_device_list);
        // Exactly one device is expected; clicking position 0 selects it.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        assertTrue(runUntil(() -> StandInReceiver.get().getState() == StandInReceiver.STATE_PLAYING));
        return activity;
    }

    @Test
    public void theDlnaButtonListsTheDeviceAndCastsTheEpisodeWhereTheLocalPlayerWas() throws Exception {
        ClosurePlayActivity activity = castFromThePlayer();
        ClosurePlayer player = ClosurePlayer.getInstance(activity);
        assertEquals("https://mymv.test/media/1002/1.m3u8", StandInReceiver.get().getUrl());
        assertTrue(player.mIsPlayingDlna);
        assertFalse(player.mAlbumPlayFragment.isPlaying());
        // The receiver position is in seconds and the local one in milliseconds; integer division
        // maps, say, 3400 ms to 3.
        assertEquals(player.mAlbumPlayFragment.getCurrentPosition() / 1000, StandInReceiver.get().getPosition());
    }

    @Test
    public void whileCastingThePanelShowsTheDevicePositionAndStopResumesLocallyThere() throws Exception {
        ClosurePlayActivity activity = castFromThePlayer();
        ClosurePlayer player = ClosurePlayer.getInstance(activity);
        long local = player.mAlbumPlayFragment.getCurrentPosition();
        // Expected device position after the 11 s and 1 s idles below, assuming the receiver
        // advances with looper time: a position of 3 here gives 15.
        long cast = StandInReceiver.get().getPosition() + 12;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(player.getMediaController().isVisible()); // the bars hid; a tap shows them with the TV's position
        player.getGestureController().onSingleTapUp();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView state = activity.findViewById(com.quavolin.dlnahpplaylib.R.id.dlna_playing_state);
        assertTrue(state.isShown());
        assertEquals("投屏中...", state.getText().toString());
        // The seek bar is a private field of the bottom controller; while casting, its progress is
        // expected to show the device position in seconds.
        AntSeekBar bar = ReflectionHelpers.getField(player.getMediaController().getBottomController(), "mSeekBar");
        assertEquals(cast, bar.getSeekBar().getProgress());
        assertEquals(local, player.mAlbumPlayFragment.getCurrentPosition()); // the local player stayed paused

        // Stopping the cast stops the receiver and hides the casting label. Local playback resumes
        // at the device's last position in seconds, not at the paused local position.
        activity.findViewById(com.quavolin.dlnahpplaylib.R.id.dlna_stop_playing).performClick();
        assertTrue(runUntil(() -> !player.mIsPlayingDlna));
        assertEquals(StandInReceiver.STATE_STOPPED, StandInReceiver.get().getState());
        assertFalse(state.isShown());
        assertTrue(player.mAlbumPlayFragment.isPlaying());
        assertEquals(cast, player.mAlbumPlayFragment.getCurrentPosition() / 1000);
    }
}
