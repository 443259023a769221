package com.quavolin.android.closureLib.half;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.PlaybackTest;
import com.quavolin.android.closureLib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    private final PlaybackTest playback = new PlaybackTest();

    @Before
    public void setUp() {
        playback.setUp();
        PlaybackTest.wifi();
    }

    @After
    public void tearDown() {
        playback.tearDown();
    }

    /** Lays the screen out (as a 1080x1920 portrait phone) so that the detail's list builds its rows. */
    static View detail(ClosurePlayActivity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return a.findViewById(R.id.play_album_half_frame);
    }

    /** The shown view with this id under root whose text is the given one (or any, when text is null). */
    static TextView find(View root, int id, String text) {
        if (root.getId() == id && root instanceof TextView && root.isShown()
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
        TextView label = find(detail(a).findViewById(R.id.relateRoot), R.id.title, number);
        return label == null ? null : (View) label.getParent();
    }

    @Test
    public void theDetailBelowThePlayerShowsTheAlbumFromTheBackend() throws Exception {
        ClosurePlayActivity a = PlaybackTest.open("2003");
        assertTrue(PlaybackTest.until(() -> find(detail(a), R.id.title, "硅谷往事") != null));
        assertNotNull(find(detail(a), R.id.more_num, "3集全"));
        assertNotNull(episodeCell(a, "2"));
        assertNotNull(episodeCell(a, "3"));
        // the intro card's header opens the album's intro
        ((View) find(detail(a), R.id.title, "硅谷往事").getParent()).performClick();
        assertTrue(PlaybackTest.until(() -> a.findViewById(R.id.intro_expand) != null && a.findViewById(R.id.intro_expand).isShown()));
        assertEquals("简介：硅谷往事，一部美国剧情作品。", ((TextView) a.findViewById(R.id.intro_expand)).getText().toString());
    }

    @Test
    public void anEpisodeClickPlaysThatEpisodeAndMarksIt() throws Exception {
        ClosurePlayActivity a = PlaybackTest.open("2003");
        assertTrue(PlaybackTest.until(() -> PlaybackTest.playing(a) && episodeCell(a, "3") != null));
        episodeCell(a, "3").performClick();
        assertTrue(PlaybackTest.until(() -> "3".equals(PlaybackTest.episode(a)) && PlaybackTest.playing(a)));
        assertEquals("硅谷往事 第3集", ((TextView) a.getPlayer().mPlayerView.findViewById(R.id.media_controller_title)).getText().toString());
        // the playing cell shows the play mark in place of its number; episode 1 shows its number again
        assertTrue(PlaybackTest.until(() -> episodeCell(a, "1") != null && episodeCell(a, "3") == null));
    }
}
