/*
 * Robolectric tests of the album detail under the player: album title and intro, episode cells,
 * related albums that start a new player after a confirmation, the expanded episode page, the
 * full-screen episode grid, and open pages surviving activity recreation. Each test opens the
 * player through PlaybackTest.open and reuses PlaybackTest's setup, teardown and helpers. The
 * detail's lists build rows only after layout, so detail and landscape measure and lay out the
 * window by hand before each search. find then walks the view tree by id and shown text, and
 * episodeCell builds on it to locate an episode by its number.
 */
package com.quavolin.android.closureLib.half;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.PlaybackTest;
import com.rentero.app.TestBackend;
import com.quavolin.android.closureLib.R;
import com.rentero.app.mymv.modules.home.HomeTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * PlaybackTest's setUp and tearDown are instance methods, so this instance exists only to call
     * them.
     */
    private final PlaybackTest playback = new PlaybackTest();

    @Before
    public void setUp() {
        playback.setUp();
        // Wi-Fi means playback starts without the mobile-data consent layer.
        TestBackend.useWifi();
    }

    @After
    public void tearDown() {
        // Destroys the activity stored in PlaybackTest.sOpened, including one that a test
        // recreated.
        playback.tearDown();
    }

    /** Lays the screen out (as a 1080x1920 portrait phone) so that the detail's list builds its rows. */
    static View detail(ClosurePlayActivity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Called again before every search, so rows loaded after the last layout get built as
        // well.
        return a.findViewById(R.id.play_album_half_frame);
    }

    /** The shown view with this id (any, for 0) under root whose text is the given one (or any, when text is null). */
    static TextView find(View root, int id, String text) {
        // Depth-first, returning the first match. A hidden view fails isShown, and so do all its
        // descendants, so hidden subtrees never match.
        if ((id == 0 || root.getId() == id) && root instanceof TextView && root.isShown()
                && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The episode cell whose number is shown, in the episode card's row. */
    static View episodeCell(ClosurePlayActivity a, String number) {
        // The row is looked up again on every call, because the list rebuilds its rows after
        // layout and after the playing episode changes.
        View row = detail(a).findViewById(R.id.relateRoot); // none until the detail has loaded
        TextView label = row == null ? null : find(row, R.id.title, number);
        // The title's parent is the clickable cell.
        return label == null ? null : (View) label.getParent();
    }

    @Test
    public void theDetailBelowThePlayerShowsTheAlbumFromTheBackend() throws Exception {
        ClosurePlayActivity a = PlaybackTest.open("2003");
        // The album title appearing in the detail means the detail request has answered.
        assertTrue(PlaybackTest.until(() -> find(detail(a), R.id.title, "硅谷往事") != null));
        assertNotNull(find(detail(a), R.id.more_num, "3集全"));
        assertNotNull(episodeCell(a, "2"));
        assertNotNull(episodeCell(a, "3"));
        // the intro card's header opens the album's intro
        ((View) find(detail(a), R.id.title, "硅谷往事").getParent()).performClick();
        // The intro opens asynchronously, so the test waits for it to be both present and shown.
        assertTrue(PlaybackTest.until(() -> a.findViewById(R.id.intro_expand) != null && a.findViewById(R.id.intro_expand).isShown()));
        assertEquals("简介：硅谷往事，一部美国剧情作品。", ((TextView) a.findViewById(R.id.intro_expand)).getText().toString());
    }

    @Test
    public void anEpisodeClickPlaysThatEpisodeAndMarksIt() throws Exception {
        ClosurePlayActivity a = PlaybackTest.open("2003");
        // Waits for playback as well, so that the click switches a running player rather than
        // racing the first episode.
        assertTrue(PlaybackTest.until(() -> PlaybackTest.playing(a) && episodeCell(a, "3") != null));
        episodeCell(a, "3").performClick();
        assertTrue(PlaybackTest.until(() -> "3".equals(PlaybackTest.episode(a)) && PlaybackTest.playing(a)));
        assertEquals("硅谷往事 第3集", ((TextView) a.getPlayer().mPlayerView.findViewById(R.id.media_controller_title)).getText().toString());
        // the playing cell shows the play mark in place of its number; episode 1 shows its number again
        assertTrue(PlaybackTest.until(() -> episodeCell(a, "1") != null && episodeCell(a, "3") == null));
    }

    @Test
    public void theRelatedAlbumsShowBelowTheEpisodesAndAClickPlaysThatAlbum() throws Exception {
        ClosurePlayActivity a = PlaybackTest.open("2003");
        assertTrue(PlaybackTest.until(() -> find(detail(a), R.id.title, "江湖夜雨") != null));
        // the detail answer's likeVideoList (the other series) under "相关推荐", and no loading footer left
        View card = (View) find(detail(a), R.id.title, "相关推荐").getParent().getParent().getParent();
        for (String title : new String[]{"春风十里", "警探档案", "深夜食记", "江湖夜雨"}) {
            assertNotNull(title, find(card, R.id.title, title));
        }
        assertFalse(HomeTest.shown(detail(a), 0).contains("加载中…"));
        ((View) find(card, R.id.title, "警探档案").getParent().getParent()).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog(); // "离开当前影片，播放这部影片？"
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the looper
        // Confirming finishes the current player and starts a new one for the chosen album.
        assertTrue(a.isFinishing());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The new activity is built from the started intent as its own controller and is destroyed
        // in the finally block. sOpened still holds the first activity for tearDown.
        ActivityController<ClosurePlayActivity> next = Robolectric.buildActivity(ClosurePlayActivity.class, started).setup();
        try {
            next.windowFocusChanged(true);
            assertTrue(PlaybackTest.until(() -> PlaybackTest.playing(next.get())));
            assertEquals("警探档案 第1集", ((TextView) next.get().getPlayer().mPlayerView.findViewById(R.id.media_controller_title)).getText().toString());
        } finally {
            next.pause().stop().destroy();
        }
    }

    @Test
    public void theEpisodeCardsHeaderOpensTheExpandedEpisodePageWhichCloses() throws Exception {
        ClosurePlayActivity a = PlaybackTest.open("2003");
        assertTrue(PlaybackTest.until(() -> episodeCell(a, "3") != null));
        // The container that hosts the expanded episode page, and the place where its numbers are
        // searched.
        View page = a.findViewById(R.id.play_album_fragment_contain);
        ((View) find(detail(a), R.id.more_num, "3集全").getParent().getParent()).performClick(); // the card's header
        // The page counts as open once its close button is shown anywhere in the window, so the
        // search starts at the root view.
        assertTrue(PlaybackTest.until(() -> find(detail(a).getRootView(), R.id.sliding_close, null) != null));
        assertNotNull(find(page, R.id.title, "2"));
        assertNotNull(find(page, R.id.title, "3"));
        // A mask covers the area above the page while it is open, and closing the page hides it
        // again.
        assertTrue(a.findViewById(R.id.top_mask).isShown());
        find(page, R.id.sliding_close, null).performClick();
        assertTrue(PlaybackTest.until(() -> find(detail(a).getRootView(), R.id.sliding_close, null) == null));
        // After closing, the page's cells are no longer shown in the container.
        assertNull(find(page, R.id.title, "3"));
        assertFalse(a.findViewById(R.id.top_mask).isShown());
    }

    @Test
    public void inFullScreenTheEpisodeButtonShowsTheGridWhoseCellPlaysThatEpisode() throws Exception {
        ClosurePlayActivity a = PlaybackTest.open("2003");
        assertTrue(PlaybackTest.until(() -> PlaybackTest.playing(a)));
        a.getPlayer().mPlayerView.findViewById(R.id.media_controller_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land"); // the device turns, as the activity asked
        // The configuration is delivered directly to the activity, without going through the
        // controller.
        a.onConfigurationChanged(a.getResources().getConfiguration());
        a.getPlayer().mPlayerView.findViewById(R.id.media_controller_select_episode).performClick();
        View grid = a.findViewById(R.id.closure_album_fragment_contain);
        // Cells appear only after a landscape layout, so each poll lays the window out again
        // before searching.
        assertTrue(PlaybackTest.until(() -> find(landscape(a), 0, "3") != null));
        // the cell numbers read on the panel: at least 3:1 against its background
        int panel = ((ColorDrawable) grid.findViewById(R.id.slidingview).getBackground()).getColor();
        assertTrue(contrast(find(grid, 0, "2").getCurrentTextColor(), panel) >= 3);
        ((View) find(grid, 0, "3").getParent()).performClick();
        assertTrue(PlaybackTest.until(() -> "3".equals(PlaybackTest.episode(a)) && PlaybackTest.playing(a)));
    }

    @Test
    public void openEpisodePagesSurviveTheActivityBeingRecreated() throws Exception {
        ClosurePlayActivity a = PlaybackTest.open("2003");
        assertTrue(PlaybackTest.until(() -> episodeCell(a, "3") != null));
        ((View) find(detail(a), R.id.more_num, "3集全").getParent().getParent()).performClick(); // the expanded episode page
        assertTrue(PlaybackTest.until(() -> find(detail(a).getRootView(), R.id.sliding_close, null) != null));
        PlaybackTest.sOpened.recreate(); // as after a change that the activity does not handle, such as dark mode
        // recreate replaces the activity instance, so the new one is read from the same
        // controller, which tearDown later destroys.
        ClosurePlayActivity again = PlaybackTest.sOpened.get();
        // After recreation both playback and the detail's episode row have to come back.
        assertTrue(PlaybackTest.until(() -> PlaybackTest.playing(again) && episodeCell(again, "3") != null));
        again.getPlayer().mPlayerView.findViewById(R.id.media_controller_full).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        again.onConfigurationChanged(again.getResources().getConfiguration());
        again.getPlayer().mPlayerView.findViewById(R.id.media_controller_select_episode).performClick(); // the full-screen grid
        assertTrue(PlaybackTest.until(() -> find(landscape(again), 0, "3") != null));
        // The second recreation happens with the full-screen grid open, and the player still has
        // to resume.
        PlaybackTest.sOpened.recreate();
        assertTrue(PlaybackTest.until(() -> PlaybackTest.playing(PlaybackTest.sOpened.get())));
    }

    /** The contrast ratio of two opaque colours (WCAG): 1 for the same colour, 21 for black on white. */
    static double contrast(int a, int b) {
        // Color.luminance returns relative luminance from 0 to 1, and the 0.05 offset is the WCAG
        // flare term. Luminance 0.2 against 0 gives 0.25/0.05 = 5.
        double la = Color.luminance(a) + 0.05, lb = Color.luminance(b) + 0.05;
        return Math.max(la, lb) / Math.min(la, lb);
    }

    /** Lays the screen out as a 1920x1080 landscape phone. */
    private static View landscape(ClosurePlayActivity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        // Returns the full-screen grid's container, which is null while the grid has not been
        // added.
        return a.findViewById(R.id.closure_album_fragment_contain);
    }
}
