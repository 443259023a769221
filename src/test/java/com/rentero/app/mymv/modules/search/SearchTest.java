/*
 * Robolectric tests of the search tab against the test backend, using HomeTest's setUp, shown and
 * waitFor. searchTab opens the tab from the search box in the home header and waits until exactly
 * four hot keywords are shown. search() fills the box and taps the search button. The tests then
 * read results, suggestions and history from the screen, and history also from PreferencesManager,
 * where the newest word comes first. Typing alone asks for suggestions, and choosing one searches
 * for that suggestion's full text.
 */
package com.rentero.app.mymv.modules.search;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.quavolin.core.db.PreferencesManager;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.modules.home.HomeTest;
import com.rentero.app.mymv.modules.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.rentero.app.mymv.modules.home.HomeTest.shown;
import static com.rentero.app.mymv.modules.home.HomeTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The search tab (MainActivity's tab 2): hot keywords, history, results, the empty and no-match cases. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen, so that the lists are on it
public class SearchTest {
    /**
     * The hot keywords in the order the backend sends them; tests compare this order exactly.
     */
    private static final List<String> HOT = Arrays.asList("星际", "山海", "江湖", "侦探");

    @Before
    public void setUp() {
        new HomeTest().setUp(); // the backend, Fresco, consent given, no categories in memory
    }

    /** The main shell; the search box of the home tab's header opens the search tab. */
    private static MainActivity searchTab() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.viewSearch).performClick();
        // Only the count is waited for; the tests check the words themselves.
        waitFor(main, () -> shown(main.findViewById(R.id.main_content), R.id.tvSearchTag).size() == HOT.size());
        return main;
    }

    private static void search(View page, String word) {
        ((EditText) page.findViewById(R.id.search_edit_text)).setText(word);
        page.findViewById(R.id.tvSearch).performClick();
    }

    @Test
    public void aSearchListsTheAlbumsWhoseNamesHoldTheWordAndPutsTheWordFirstInTheHistory() throws Exception {
        // Stored before the tab opens, so the history list shows it when the page loads.
        PreferencesManager.getInstance().setSeachHistoryWord("江湖"); // an earlier search
        MainActivity main = searchTab();
        View page = main.findViewById(R.id.main_content);
        // The hot keywords appear in the backend's order.
        assertEquals(HOT, shown(page, R.id.tvSearchTag));
        assertEquals(Collections.singletonList("江湖"), shown(page, R.id.search_item_name_view));

        search(page, "星际");
        waitFor(main, () -> !shown(page, R.id.video_name_text).isEmpty());
        // Both albums whose names contain "星际" are listed.
        assertEquals(Arrays.asList("星际边境", "星际少年"), shown(page, R.id.video_name_text));
        // The new word goes in front of the earlier one.
        assertEquals(Arrays.asList("星际", "江湖"), PreferencesManager.getInstance().getSearchHistoryList());
        assertEquals(Arrays.asList("星际", "江湖"), shown(page, R.id.search_item_name_view));
    }

    @Test
    public void anEmptySearchSendsNothingAndAWordWithNoMatchReplacesTheResultsWithTheEmptyView() throws Exception {
        MainActivity main = searchTab();
        View page = main.findViewById(R.id.main_content);
        int searches = BackendServer.hits("/api.php/provide/searchVideo");
        // An empty word is submitted.
        search(page, "");
        // A real sleep and one second of looper time allow any request to arrive, so an unchanged
        // count shows that none was sent.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(searches, BackendServer.hits("/api.php/provide/searchVideo"));
        // The empty word is not stored in the history.
        assertTrue(PreferencesManager.getInstance().getSearchHistoryList().isEmpty());
        assertEquals(HOT, shown(page, R.id.tvSearchTag));

        search(page, "星际"); // results first: the word with no match must replace them
        waitFor(main, () -> !shown(page, R.id.video_name_text).isEmpty());
        // A word with no match, submitted while results are still on screen.
        search(page, "不存在的片名");
        waitFor(main, () -> !shown(page, R.id.empty_msg_text_view).isEmpty());
        assertEquals(Collections.singletonList("暂无搜索结果"), shown(page, R.id.empty_msg_text_view));
        // The earlier results must be gone, not just covered by the empty view.
        assertTrue(shown(page, R.id.video_name_text).isEmpty());
        // Both searched words are stored, newest first.
        assertEquals(Arrays.asList("不存在的片名", "星际"), PreferencesManager.getInstance().getSearchHistoryList());
    }

    @Test
    public void typingShowsTheBackendsSuggestionsAndChoosingOneSearchesIt() throws Exception {
        MainActivity main = searchTab();
        View page = main.findViewById(R.id.main_content);
        ((EditText) page.findViewById(R.id.search_edit_text)).setText("山海");
        waitFor(main, () -> !shown(page, R.id.search_suggest_key_name).isEmpty());
        assertEquals(Arrays.asList("山海少年", "山海少年传"), shown(page, R.id.search_suggest_key_name));

        ((View) page.findViewById(R.id.search_suggest_key_name).getParent()).performClick();
        waitFor(main, () -> !shown(page, R.id.video_name_text).isEmpty());
        assertEquals(Arrays.asList("山海少年", "山海少年传"), shown(page, R.id.video_name_text));
        // The history holds the chosen suggestion's text, not the typed "山海".
        assertEquals(Collections.singletonList("山海少年"), PreferencesManager.getInstance().getSearchHistoryList());
    }
}
