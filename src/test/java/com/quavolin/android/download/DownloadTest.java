/*
 * Drives the download feature end to end under Robolectric against a local test backend. Each test
 * opens an album's download page, queues an episode through DownloadManager, and pumps with run
 * until the row DownloadDBDao stores reaches the state the test expects. It then checks the files
 * under the app's external download folder and the screens that list them. run is the hub: it
 * hands every service start the app recorded to one DownloadService built on first need, so
 * commands sent with startService take effect only inside run. setUp starts the backend on Wi-Fi
 * with consent and permissions granted, and tearDown clears the backend's switches and destroys
 * that service.
 */
package com.quavolin.android.download;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.app.AlertDialog;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolin.android.client.downloadpage.album.DownloadVideoPageActivity;
import com.quavolin.android.client.downloadpage.my.DownloadActivity;
import com.quavolin.android.client.downloadpage.my.DownloadDetailActivity;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.android.closureLib.PlaybackTest;
import com.quavolin.android.download.bean.DownloadVideo;
import com.quavolin.android.download.db.DownloadDBDao;
import com.quavolin.android.download.manager.DownloadManager;
import com.quavolin.android.download.service.DownloadService;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.bean.VideoBean;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.rentero.app.TestBackend;
import com.rentero.app.mymv.modules.home.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import backend.BackendServer;
import pub.devrel.easypermissions.EasyPermissions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * The Robolectric application shared by every helper; its shadow records the services and
     * activities the app starts, which the tests then consume one by one.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built by run on the first queued command and reused for the rest of the test; it stays null
     * in a test that never queued one, which is why tearDown checks it.
     */
    private ServiceController<DownloadService> service;
    /**
     * Counts the start ids passed to startCommand, so each delivered command gets a fresh,
     * increasing id, as the platform gives them.
     */
    private int startId;

    @Before
    public void setUp() {
        TestBackend.startOnWifi();
        // Consent and runtime permissions are in place before any test builds an activity or sends
        // a command.
        BloomPreferenceHelper.putConfigUserprivacyAgree(app, true);
        shadowOf(app).grantPermissions(EasyPermissions.PERMS);
    }

    @After
    public void tearDown() {
        // Each switch is reset even when a test failed midway, so a backend left down, holding a
        // path or hiding one does not carry into the next test.
        BackendServer.setDown(false);
        BackendServer.setHeld(null);
        BackendServer.setMissing(null);
        new PlaybackTest().tearDown(); // closes a play screen a test opened
        // Only a test that queued a download command has a service to destroy.
        if (service != null) {
            service.destroy();
        }
    }

    /** The download page of an album as the play screen's download button opens it, once its episodes are in. */
    DownloadVideoPageActivity page(String collectionId, String title, String category) throws InterruptedException {
        // The same id fills collectionId, pid and closurePid here and also the collectionId and
        // aid extras below, so every identifier the page receives names this one album.
        AlbumInfo album = new AlbumInfo();
        album.collectionId = collectionId;
        album.pid = collectionId;
        album.closurePid = collectionId;
        album.title = title;
        album.categoryEn = category;
        Intent intent = new Intent(app, DownloadVideoPageActivity.class).putExtra("collectionId", collectionId)
                .putExtra("aid", collectionId).putExtra("page", 1).putExtra("album", album);
        DownloadVideoPageActivity page = Robolectric.buildActivity(DownloadVideoPageActivity.class, intent).setup().get();
        // Waits up to 100 rounds of run, each 100 ms of looper time plus 20 ms of real sleep, for
        // the episode list under key "1"; the test fails if it never arrives.
        assertTrue(run(() -> page.getVideoMap().get("1") != null, 100));
        return page;
    }

    /** An episode tap on the page: BaseDownloadPageFragment.downloadItemClick's call once its checks pass. */
    void add(DownloadVideoPageActivity page, int episode) {
        // Episodes are 1-based for callers and 0-based in the page's list, so episode 2 reads
        // index 1; the same 0-based index is also the last argument of addDownload.
        VideoBean video = page.getVideoMap().get("1").get(episode - 1);
        DownloadManager.addDownload(page, page.getAlbumNew(), video, true, false, 1, false, null, episode - 1);
    }

    /**
     * Runs the main looper (the downloader gets its address there) until the condition holds. Robolectric starts no
     * service: the commands DownloadManager sends with startService are delivered to one DownloadService as the
     * platform would.
     */
    boolean run(BooleanSupplier condition, int steps) throws InterruptedException {
        for (int i = 0; i < steps; i++) {
            Intent command;
            // Drains every command queued since the last round before the condition is checked, so
            // a condition that depends on a just-sent command sees its effect.
            while ((command = shadowOf(app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(DownloadService.class).create();
                }
                // withIntent then startCommand replays onStartCommand with flags 0 and the next
                // start id: the first command gets 1, the second 2, and so on.
                service.withIntent(command).startCommand(0, ++startId);
            }
            // The condition is checked before idling, so one that already holds returns without
            // advancing the looper.
            if (condition.getAsBoolean()) {
                return true;
            }
            // Looper time moves 100 ms per round so posted delays fire, and the short real sleep
            // gives work on other threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // One last check after the final round, without draining commands; false lets the caller's
        // assertTrue fail.
        return condition.getAsBoolean();
    }

    /** The downloading list (the downloading entry of the download screen), once it lists its one row. */
    ListView downloadingList() throws InterruptedException {
        // The launch helper only starts an intent; the activity is built from the intent the
        // shadow recorded.
        DownloadDetailActivity.launch2DownloadingDetail(app);
        DownloadDetailActivity list = Robolectric.buildActivity(DownloadDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView listView = list.findViewById(com.quavolin.android.client.downloadpage.R.id.list);
        // Up to 50 rounds for the adapter to be set and show exactly one row; a second listed
        // download would make this wait fail.
        assertTrue(run(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1, 50));
        return listView;
    }

    /**
     * Returns the album's first stored video, or null when it has none; run conditions call it on
     * every round, so each call queries the database again.
     */
    static DownloadVideo stored(String collectionId) {
        List<DownloadVideo> list = DownloadDBDao.getInstance(RuntimeEnvironment.getApplication()).getDownloadVideoByCollectionId(collectionId);
        return list.isEmpty() ? null : list.get(0);
    }

    File downloads() {
        // The default folder "download" under the app's external files dir; the tests expect each
        // episode at collectionId_episode in it, a folder for an m3u8 episode and a single file
        // for a plain one.
        return new File(app.getExternalFilesDir(null), "download");
    }

    @Test
    public void anM3u8EpisodeDownloadsEverySegmentAndALocalPlaylist() throws Exception {
        DownloadVideoPageActivity page = page("2001", "春风十里", "tvseries");
        add(page, 2);
        // State 4 is the state every test here waits for before it checks finished files; 300
        // rounds allow for every segment to arrive.
        assertTrue(run(() -> stored("2001") != null && stored("2001").state == 4, 300));
        // Episode 2 of album 2001 lands in the folder 2001_2, and the stored fileFullPath names
        // that folder.
        File dir = new File(downloads(), "2001_2");
        assertEquals(dir.getAbsolutePath(), stored("2001").fileFullPath);
        List<String> index = Files.readAllLines(new File(dir, "index.m3u8").toPath());
        // Keeps only the segment lines of the local playlist: tag lines starting with # and blank
        // lines are dropped.
        List<String> segments = index.stream().filter(l -> !l.startsWith("#") && !l.isEmpty()).collect(Collectors.toList());
        assertEquals(3, segments.size());
        for (String s : segments) {
            File ts = new File(dir, s);
            // Each segment must hold exactly 188 × 22 = 4136 bytes; the name is the assert
            // message, so a failure shows which file was short.
            assertEquals(s, 188 * 22, ts.length());
        }
        assertEquals(1, DownloadManager.getDownloadVideoFinishByAid("2001").size());
    }

    @Test
    public void anM3u8EpisodeWithASegmentTheServerLacksFailsWithoutAPlaylist() throws Exception {
        // The path is a regex, hence the escaped dot; only segment 3_1.ts of episode 3 is missing,
        // so the rest of that episode can still be served.
        BackendServer.setMissing("/media/2001/3_1\\.ts");
        add(page("2001", "春风十里", "tvseries"), 3);
        assertTrue(run(() -> stored("2001") != null && stored("2001").state == 7, 300)); // failed after its retries
        // No local playlist is left behind for the failed episode, so its folder has no index.m3u8
        // to play.
        assertFalse(new File(downloads(), "2001_3/index.m3u8").exists());
    }

    @Test
    public void aPlainFileDownloadsInPartsIntoTheServersFile() throws Exception {
        DownloadVideoPageActivity page = page("1001", "长河落日", "movie");
        // The hit count is read before the add, so the difference below counts only this
        // download's requests.
        int before = BackendServer.hits("/media/1001/1.mp4");
        add(page, 1);
        assertTrue(run(() -> stored("1001") != null && stored("1001").state == 4, 300));
        byte[] served;
        // The reference bytes are fetched straight from the backend over https, and the saved file
        // 1001_1 must match them byte for byte.
        try (InputStream in = new URL("https://" + BackendServer.domain() + "/media/1001/1.mp4").openStream()) {
            served = in.readAllBytes();
        }
        byte[] saved = Files.readAllBytes(new File(downloads(), "1001_1").toPath());
        assertArrayEquals(served, saved);
        // a HEAD for the size, then one ranged request per part (three)
        assertTrue(BackendServer.hits("/media/1001/1.mp4") - before >= 4);
    }

    @Test
    public void aDownloadThatLosesTheServerShowsAsStoppedAndATapResumesIt() throws Exception {
        DownloadVideoPageActivity page = page("1003", "星际边境", "movie");
        // With the server down before the add, the download can only end in an error state.
        BackendServer.setDown(true);
        add(page, 1);
        assertTrue(run(() -> stored("1003") != null && stored("1003").isErrorState(), 300));
        assertEquals(6, stored("1003").state); // network error

        DownloadDetailActivity.launch2DownloadingDetail(app); // the downloading list
        DownloadDetailActivity list = Robolectric.buildActivity(DownloadDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView listView = list.findViewById(com.quavolin.android.client.downloadpage.R.id.list);
        assertTrue(run(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1, 50));
        // getView with a null convertView builds the row fresh from the adapter's current data.
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals(list.getString(com.quavolin.android.client.downloadpage.R.string.download_state_pause),
                ((TextView) row.findViewById(com.quavolin.android.client.downloadpage.R.id.my_download_loading_item_status)).getText());

        // The server comes back before the tap, so the resumed download can finish.
        BackendServer.setDown(false);
        row.performClick();
        assertTrue(run(() -> stored("1003").state == 4, 300));
        // The finished plain file holds 64 × 1024 = 65536 bytes.
        assertEquals(64 * 1024, new File(downloads(), "1003_1").length());
        // Waits for the list to reload after completion and drop to zero rows.
        assertTrue(run(() -> listView.getAdapter().getCount() == 0, 50)); // it left the downloading list
    }

    @Test
    public void deleteRemovesTheFilesAndTheEntry() throws Exception {
        DownloadVideoPageActivity page = page("2003", "硅谷往事", "tvseries");
        add(page, 1);
        assertTrue(run(() -> stored("2003") != null && stored("2003").state == 4, 300));
        File dir = new File(downloads(), "2003_1");
        assertTrue(new File(dir, "index.m3u8").exists());
        DownloadManager.removeDownloadVideo("2003_1"); // what the finished list's delete sends per episode
        // Waits for the stored row to go; the folder and the album entry are checked only after
        // that.
        assertTrue(run(() -> stored("2003") == null, 50));
        assertFalse(dir.exists());
        // Deleting the album's only episode also removes the album's own entry, so this query
        // returns null.
        assertEquals(null, DownloadDBDao.getInstance(app).getDownloadAlbumByCollectionId("2003"));
    }

    @Test
    public void theDownloadButtonOfThePlayScreenOpensTheEpisodePageWhereATapDownloadsThatEpisode() throws Exception {
        // PlaybackTest opens the player for album 2005; the tearDown of this class closes it
        // afterwards.
        ClosurePlayActivity player = PlaybackTest.open("2005");
        assertTrue(PlaybackTest.until(() -> PlaybackTest.playing(player)));
        player.findViewById(com.quavolin.android.closureLib.R.id.download_icon).performClick(); // msg 101
        DownloadVideoPageActivity page = Robolectric.buildActivity(DownloadVideoPageActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertTrue(run(() -> page.getVideoMap().get("1") != null, 100));
        // The decor view is measured and laid out at 1080 × 1920 by hand, so the grid has laid-out
        // children for getChildAt and performItemClick.
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        GridView grid = page.findViewById(com.quavolin.android.client.downloadpage.R.id.detailplay_half_video_anthology_gridview);
        // The album has five episodes, one grid cell each.
        assertEquals(5, grid.getCount());
        grid.performItemClick(grid.getChildAt(2), 2, 0); // episode 3
        assertTrue(run(() -> stored("2005") != null && stored("2005").state == 4, 300));
        assertEquals(3, stored("2005").episode);
        assertTrue(new File(downloads(), "2005_3/index.m3u8").exists());
        // the page marks the episode as downloaded
        View cell = grid.getAdapter().getView(2, null, grid);
        assertEquals(View.VISIBLE, cell.findViewById(com.quavolin.android.client.downloadpage.R.id.download_state_icon).getVisibility());
    }

    @Test
    public void anM3u8DownloadPausedMidwayStaysPausedAndATapResumesItToTheEnd() throws Exception {
        DownloadVideoPageActivity page = page("4001", "星际少年", "anime");
        // The regex matches 1_0.ts and 1_1.ts; while those are held, only 1_2.ts can complete.
        BackendServer.setHeld("/media/4001/1_[01]\\.ts"); // the first two segments are slow; the third arrives
        add(page, 1);
        // Waits until the third segment was requested exactly once and some bytes count as
        // downloaded, so the pause lands midway.
        assertTrue(run(() -> BackendServer.hits("/media/4001/1_2.ts") == 1 && stored("4001") != null
                && stored("4001").downloaded > 0, 300));
        ListView list = downloadingList();
        list.getAdapter().getView(0, null, list).performClick(); // pause
        String paused = app.getString(com.quavolin.android.client.downloadpage.R.string.download_state_pause);
        // Each poll rebuilds the row from the adapter, since the row fetched before the click does
        // not update itself.
        assertTrue(run(() -> paused.equals(((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(com.quavolin.android.client.downloadpage.R.id.my_download_loading_item_status)).getText()), 50));
        assertEquals(3, stored("4001").state); // paused, not taken as finished
        File dir = new File(downloads(), "4001_1");
        // A paused m3u8 download has no playlist yet; the playlist shows up only once the episode
        // finishes.
        assertFalse(new File(dir, "index.m3u8").exists());

        BackendServer.setHeld(null);
        list.getAdapter().getView(0, null, list).performClick(); // resume (the row as the list shows it now)
        assertTrue(run(() -> stored("4001").state == 4, 300));
        for (int i = 0; i < 3; i++) {
            // All three segments end at 188 × 22 = 4136 bytes each.
            assertEquals(188 * 22, new File(dir, "1_" + i + ".ts").length());
        }
        assertTrue(new File(dir, "index.m3u8").exists());
        // Still one hit for 1_2.ts: the resumed download kept the saved segment instead of
        // requesting it again.
        assertEquals(1, BackendServer.hits("/media/4001/1_2.ts")); // the segment it had was kept
    }

    @Test
    public void aFinishedEpisodePlaysItsLocalFileWithTheBackendStopped() throws Exception {
        DownloadVideoPageActivity page = page("3002", "厨房大作战", "variety");
        add(page, 2);
        assertTrue(run(() -> stored("3002") != null && stored("3002").state == 4, 300));
        // With the backend down, playback can only come from the local files.
        BackendServer.setDown(true);
        // the finished list of the album (msg 1503 from the download screen), its episode's row
        DownloadDetailActivity.launch2AlbumDetail(app, "3002", "3002", "厨房大作战", -1, "variety");
        DownloadDetailActivity list = Robolectric.buildActivity(DownloadDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView listView = list.findViewById(com.quavolin.android.client.downloadpage.R.id.list);
        assertTrue(run(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1, 50));
        listView.getAdapter().getView(0, null, listView).performClick(); // msg 1 with createForDownload
        ClosurePlayActivity player = Robolectric.buildActivity(ClosurePlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        assertTrue(PlaybackTest.until(() -> PlaybackTest.playing(player)));
        // The player's data source is the local playlist path of episode 2, not a network address.
        assertEquals(new File(downloads(), "3002_2/index.m3u8").getAbsolutePath(),
                PlaybackTest.video(player).getIjkMediaPlayer().getDataSource());
        // The latest toast is the app's tip for playing a downloaded video.
        assertEquals(app.getString(com.quavolin.android.closureLib.R.string.tip_download_playing), ShadowToast.getTextOfLatestToast());
        player.finish();
    }

    @Test
    public void theStorageDialogOfTheSettingsChoosesTheSdCardWhereTheNextDownloadIsSaved() throws Exception {
        // A temporary directory is registered as a removable, mounted volume, so StorageManager
        // reports a second storage besides the phone's.
        File card = Files.createTempDirectory("sdcard").toFile();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("card", card,
                "SD", UserHandle.getUserHandleForUid(0), "mounted").setIsRemovable(true).build());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 holds the SettingsFragment; idling lets its fragment transaction run before the
        // fragment is looked up by tag.
        main.changeTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        View mine = main.getSupportFragmentManager().findFragmentByTag("SettingsFragment").getView();
        TextView label = mine.findViewById(com.rentero.app.mymv.R.id.download_path_txt);
        // Before any choice, the label shows the phone-storage option.
        assertEquals("手机存储", label.getText().toString());
        mine.findViewById(com.rentero.app.mymv.R.id.download_path_layout).performClick(); // msg 109
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Two choices, and the card's entry is item 1, whose label begins with the SD text
        // followed by its free space.
        assertEquals(2, choices.getCount());
        assertTrue(choices.getAdapter().getItem(1).toString().startsWith("SD卡（可用"));
        // Choosing item 1 updates the label as soon as the dialog item is clicked, with no looper
        // round.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        assertEquals("SD卡", label.getText().toString());

        add(page("1005", "山海少年", "movie"), 1);
        assertTrue(run(() -> stored("1005") != null && stored("1005").state == 4, 300));
        // The next download lands under download/1005_1 on the card, 65536 bytes, and nothing is
        // written to the default folder.
        assertEquals(64 * 1024, new File(card, "download/1005_1").length());
        assertFalse(new File(downloads(), "1005_1").exists());
    }

    @Test
    public void theHomeHeadersDownloadScreenKeepsTheFinishedAlbumsWithoutTheEmptyTipWhenTheLastDownloadEnds() throws Exception {
        // A finished album is in place before the screen opens.
        add(page("1001", "长河落日", "movie"), 1);
        assertTrue(run(() -> stored("1001") != null && stored("1001").state == 4, 300));
        // The regex is a path prefix, so every file of album 1003 is held and its download stays
        // running.
        BackendServer.setHeld("/media/1003/"); // a slow download, running while the screen opens
        add(page("1003", "星际边境", "movie"), 1);
        // Only waits for the entry to be stored, not for it to finish.
        assertTrue(run(() -> stored("1003") != null, 100));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The header's right button starts DownloadActivity; the test builds that screen from the
        // recorded intent.
        main.findViewById(com.rentero.app.mymv.R.id.navigation_right2).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), opened.getComponent().getClassName());
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, opened).setup().get();
        ListView list = screen.findViewById(com.quavolin.android.client.downloadpage.R.id.list);
        View tip = screen.findViewById(com.quavolin.android.client.downloadpage.R.id.linearlayout_null_tip_download);
        // With one finished and one running download, the list has rows and the empty tip is not
        // shown.
        assertTrue(run(() -> list.getAdapter().getCount() > 0 && tip.getVisibility() != View.VISIBLE, 50));

        BackendServer.setHeld(null);
        assertTrue(run(() -> stored("1003").state == 4, 300));
        // A condition that never holds runs all 20 rounds, giving the screen's reloads time to
        // finish before the tip is checked.
        run(() -> false, 20); // both sections reload
        assertEquals(View.GONE, tip.getVisibility());
        // Both albums are now finished in the database.
        assertEquals(2, DownloadDBDao.getInstance(app).getAllDownloadVideoed().size());
    }

    @Test
    public void aLongPressDeleteInEditModeDeletesOnlyThatAlbum() throws Exception {
        add(page("1001", "长河落日", "movie"), 1);
        add(page("1005", "山海少年", "movie"), 1);
        assertTrue(run(() -> stored("1001") != null && stored("1001").state == 4
                && stored("1005") != null && stored("1005").state == 4, 300));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.rentero.app.mymv.R.id.navigation_right2).performClick();
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ListView list = screen.findViewById(com.quavolin.android.client.downloadpage.R.id.list);
        // Waits until both albums' rows are listed, matched by their titles.
        assertTrue(run(() -> albumRow(list, "长河落日") != null && albumRow(list, "山海少年") != null, 50));
        screen.getEditView().performClick();
        albumRow(list, "长河落日").performClick(); // selected
        // The long press on the other album opens the popup whose delete the test expects to
        // affect the pressed album only.
        albumRow(list, "山海少年").performLongClick();
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(com.quavolin.android.client.downloadpage.R.id.delete).performClick();
        assertTrue(run(() -> stored("1005") == null, 50));
        // Ten more rounds give any wider deletion time to happen before 1001 is checked as kept.
        run(() -> false, 10);
        assertNotNull(stored("1001")); // the album selected before is kept
    }

    /** The finished album's row of the download screen's list. */
    static View albumRow(ListView list, String title) {
        // Rows are built fresh with getView, so the walk matches any row the adapter has, not only
        // those on screen; a row without a name view is skipped. contentEquals compares the text
        // as a CharSequence, and the first match wins, or null when none does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(com.quavolin.android.client.downloadpage.R.id.name);
            if (name != null && title.contentEquals(name.getText())) {
                return row;
            }
        }
        return null;
    }
}
