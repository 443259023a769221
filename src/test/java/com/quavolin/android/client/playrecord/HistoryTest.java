/*
 * Robolectric tests of play history against the test backend started in setUp. Records enter the
 * store either as the player would put them, through msg1201 (leave), or through real playback,
 * and are read back through msg1202 (stored). The history screen is reached as a user reaches it,
 * from MainActivity's history icon. Each test checks both the stored record and the rows the
 * screen lists. Rows are found by building every adapter position and keeping those with a
 * subtitle.
 */
package com.quavolin.android.client.playrecord;

import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Insets;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolin.android.client.component.messagemodel.PlayRecordConfig;
import com.blankj.utilcode.util.BarUtils;
import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.PlaybackTest;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.rentero.app.TestBackend;
import com.rentero.app.mymv.modules.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.startOnWifi();
    }

    /** Leaving an episode: msg1201 with the record ClosurePlayFlow.createPlayRecord filled and ClosurePlayFragment completed. */
    static void leave(String collectionId, String title, int episode, long seconds) {
        PlayRecord r = new PlayRecord();
        r.albumId = collectionId;
        r.closurePid = collectionId;
        r.collectionID = collectionId;
        // Two-digit episode suffix: collection "2001" with episode 3 gives closureVid "200103".
        r.closureVid = collectionId + String.format("%02d", episode);
        r.videoId = r.closureVid;
        r.episode = String.valueOf(episode);
        // List titles are the album title, a space and the episode, e.g. "春风十里 3", which is how
        // row(...) looks rows up.
        r.title = title + " " + episode;
        r.closureAlbumTitle = title;
        r.totalDuration = "1800";
        r.playedDuration = seconds;
        r.videoTypeKey = "180001";
        r.from = 2;
        r.updateTime = System.currentTimeMillis();
        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(1201, r));
    }

    /** msg1202 as ClosurePlayFlow.checkPlayRecord sends it before playing a collection. */
    static PlayRecord stored(String collectionId) {
        BBResponseMessage m = GlobalMessageManager.getInstance().dispatchMessage(
                new BBMessage(1202, new PlayRecordConfig.PlayRecordFetch(collectionId, false)));
        // Null means either no response on the bus or a response with no data; the deletion test
        // reads both as no record.
        return m == null ? null : (PlayRecord) m.getData();
    }

    /** The history screen as the home header's history icon opens it. */
    MyPlayRecordActivity openHistory() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.rentero.app.mymv.R.id.bm_iv_history).performClick();
        // Under Robolectric the click only records the intent. Building the activity from that
        // very intent keeps its extras.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyPlayRecordActivity.class.getName(), intent.getComponent().getClassName());
        MyPlayRecordActivity a = Robolectric.buildActivity(MyPlayRecordActivity.class, intent).setup().get();
        // Runs the work posted to the main looper so the list is filled before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The record rows of the list (the "today"/"before" headers have no subtitle). */
    static List<View> rows(MyPlayRecordActivity a) {
        // listv_record may be the ListView itself or a container around one, so findList searches
        // its subtree.
        ListView list = findList(a.findViewById(R.id.listv_record));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for every position, including
            // those off screen.
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.record_item_subtitle) != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static ListView findList(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // For a view that is not a ViewGroup the condition fails at once and the search returns
        // null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    /**
     * Returns the first row whose title matches exactly, or null. In that case the caller's click
     * throws and the test fails.
     */
    static View row(MyPlayRecordActivity a, String title) {
        for (View row : rows(a)) {
            if (text(row, R.id.record_item_title).equals(title)) {
                return row;
            }
        }
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Plays the backend's 600 s album (2007) past 180 s, leaves, and opens its history entry. */
    @Test
    public void anEpisodePlayedAndLeftIsListedWithItsTimeAndItsEntryResumesThere() throws Exception {
        AlbumInfo album = new AlbumInfo();
        // Chained assignment gives collectionId, pid and closurePid the same value "2007".
        album.collectionId = album.pid = album.closurePid = "2007";
        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(1, new ClosurePlayActivityConfig(app).create(album)));
        ActivityController<ClosurePlayActivity> played = play(shadowOf(app).getNextStartedActivity());
        // Advances the simulated main-looper clock by 200 s, past the 180 s that the history
        // line's minutes depend on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        played.pause().stop().destroy(); // leaving the screen
        PlayRecord kept = stored("2007");
        assertEquals("1", kept.episode);
        // The stored time must lie in [200, 215): at least the 200 s idled, with a little slack.
        assertTrue(String.valueOf(kept.playedDuration), kept.playedDuration >= 200 && kept.playedDuration < 215);

        MyPlayRecordActivity a = openHistory();
        // on a device the status bar inset moves the title bar below the status bar colour the screen draws
        View decor = a.getWindow().getDecorView();
        int statusBar = BarUtils.getStatusBarHeight();
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, statusBar, 0, 0)).build());
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        int[] bar = new int[2];
        a.findViewById(R.id.record_nav_bar).getLocationInWindow(bar);
        // With a status bar inset of h pixels, the bar's top in window coordinates must be exactly
        // h, that is, directly under the inset.
        assertEquals(statusBar, bar[1]);
        View row = row(a, "归途漫漫 第1集");
        // Worked example: 205 s played gives "3分25秒" (205 − 180 = 25). This holds because the
        // range checked above keeps the time between 200 and 214 s.
        assertTrue(text(row, R.id.record_item_subtitle), text(row, R.id.record_item_subtitle).contains("3分" + (kept.playedDuration - 180) + "秒"));
        row.performClick();
        ActivityController<ClosurePlayActivity> resumed = play(shadowOf(app).getNextStartedActivity());
        ClosurePlayActivity p = resumed.get();
        assertEquals("1", PlaybackTest.episode(p));
        int at = PlaybackTest.video(p).getCurrentPosition();
        // Resuming from 205 s must put the position in [205000, 235000) ms: no earlier than the
        // stored point and less than 30 s after it.
        assertTrue(String.valueOf(at), at >= kept.playedDuration * 1000 && at < (kept.playedDuration + 30) * 1000);
        resumed.pause().stop().destroy();
    }

    /** Opens the play screen the intent names (as started by msg 1) and waits until it plays. */
    private static ActivityController<ClosurePlayActivity> play(Intent intent) throws InterruptedException {
        assertEquals(ClosurePlayActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ClosurePlayActivity> c = Robolectric.buildActivity(ClosurePlayActivity.class, intent).setup();
        // Gives the window focus as a device would. until returns false if playback never starts,
        // which fails the assert.
        c.windowFocusChanged(true);
        assertTrue(PlaybackTest.until(() -> PlaybackTest.playing(c.get())));
        return c;
    }

    @Test
    public void theNextEpisodeReplacesTheAlbumsRecordInTheStoreAndTheList() {
        // Two leaves for one album: the second must replace the first, so the store and the list
        // both hold only episode 3 at 125 s.
        leave("2001", "春风十里", 2, 600);
        leave("2001", "春风十里", 3, 125);
        PlayRecord back = stored("2001");
        assertEquals("3", back.episode);
        assertEquals(125, back.playedDuration);
        List<View> rows = rows(openHistory());
        assertEquals(1, rows.size());
        assertEquals("春风十里 3", text(rows.get(0), R.id.record_item_title));
    }

    @Test
    public void deletingOneAndSelectAllRemoveThemFromTheListAndTheStore() {
        leave("2001", "春风十里", 2, 600);
        leave("1002", "雾港迷踪", 1, 300);
        leave("3002", "厨房大作战", 1, 90);
        MyPlayRecordActivity a = openHistory();
        assertEquals(3, rows(a).size());

        // One row is deleted without any dialog, as the null check right after shows; only the
        // select-all delete below is confirmed.
        a.findViewById(com.quavolin.android.client.component.R.id.common_nav_right_text).performClick(); // edit
        row(a, "厨房大作战 1").performClick();
        a.findViewById(R.id.common_button_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(stored("3002"));
        assertEquals(2, rows(a).size());

        // After select all, the remaining two rows are marked. Deleting them needs the dialog's
        // positive button before the store empties.
        a.findViewById(R.id.common_button_check).performClick(); // select all
        a.findViewById(R.id.common_button_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(stored("2001"));
        assertNull(stored("1002"));
        // With no records left, the empty-list tip must be visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.textv_tip_record).getVisibility());
    }
}
