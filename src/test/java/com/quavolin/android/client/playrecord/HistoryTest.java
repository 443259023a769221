package com.quavolin.android.client.playrecord;

import android.app.Application;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolin.android.client.component.config.MyPlayRecordActivityConfig;
import com.quavolin.android.client.component.messagemodel.PlayRecordConfig;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.core.bean.PlayRecord;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.utils.FrescoUtil;
import com.rentero.app.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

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
        TestBackend.start();
        FrescoUtil.init(app, 100);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Leaving an episode: msg1201 with the record ClosurePlayFlow.createPlayRecord filled and ClosurePlayFragment completed. */
    static void leave(String collectionId, String title, int episode, long seconds) {
        PlayRecord r = new PlayRecord();
        r.albumId = collectionId;
        r.closurePid = collectionId;
        r.collectionID = collectionId;
        r.closureVid = collectionId + String.format("%02d", episode);
        r.videoId = r.closureVid;
        r.episode = String.valueOf(episode);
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
        return m == null ? null : (PlayRecord) m.getData();
    }

    /** The history screen as the home header opens it (msg1 with MyPlayRecordActivityConfig). */
    MyPlayRecordActivity openHistory() {
        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(1, new MyPlayRecordActivityConfig(app).create(1)));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyPlayRecordActivity.class.getName(), intent.getComponent().getClassName());
        MyPlayRecordActivity a = Robolectric.buildActivity(MyPlayRecordActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /** The record rows of the list (the "today"/"before" headers have no subtitle). */
    static List<View> rows(MyPlayRecordActivity a) {
        ListView list = findList(a.findViewById(R.id.listv_record));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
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
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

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

    @Test
    public void aLeftEpisodeIsListedWithItsTimeAndResumesThere() {
        leave("2001", "春风十里", 2, 600);
        leave("2001", "春风十里", 3, 125); // the next episode replaces the album's record
        PlayRecord back = stored("2001");
        assertEquals("3", back.episode);
        assertEquals(125, back.playedDuration);

        MyPlayRecordActivity a = openHistory();
        List<View> rows = rows(a);
        assertEquals(1, rows.size());
        assertEquals("春风十里 3", text(rows.get(0), R.id.record_item_title));
        assertTrue(text(rows.get(0), R.id.record_item_subtitle), text(rows.get(0), R.id.record_item_subtitle).contains("2分5"));
        // opening it plays that collection and episode, whose record (above) gives the seek
        rows.get(0).performClick();
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(ClosurePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2001", play.getExtras().getString("collectionId"));
        assertEquals("200103", play.getExtras().getString("vid"));
    }

    @Test
    public void deletingOneAndSelectAllRemoveThemFromTheListAndTheStore() {
        leave("2001", "春风十里", 2, 600);
        leave("1002", "雾港迷踪", 1, 300);
        leave("3002", "厨房大作战", 1, 90);
        MyPlayRecordActivity a = openHistory();
        assertEquals(3, rows(a).size());

        a.findViewById(com.quavolin.android.client.component.R.id.common_nav_right_text).performClick(); // edit
        row(a, "厨房大作战 1").performClick();
        a.findViewById(R.id.common_button_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(stored("3002"));
        assertEquals(2, rows(a).size());

        a.findViewById(R.id.common_button_check).performClick(); // select all
        a.findViewById(R.id.common_button_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(stored("2001"));
        assertNull(stored("1002"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.textv_tip_record).getVisibility());
    }
}
