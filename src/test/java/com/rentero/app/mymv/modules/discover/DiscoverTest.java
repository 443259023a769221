/*
 * Checks the discover tab and the channel lists it leads to, running MainActivity and the channel
 * activities under Robolectric against the backend that HomeTest.setUp starts. Tests find views by
 * their on-screen text: row reads the texts of the row holding a given member, click clicks a
 * visible text, optionally in the row holding a neighbour, and HomeTest's shown and waitFor read
 * the texts under a view and pump until a condition holds. discover switches the shell to its tab
 * only once the home tab has stored the categories. Each test then compares the listed titles with
 * the expected ones, in order.
 */
package com.rentero.app.mymv.modules.discover;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.mm.appmodule.channel.ChannelDetailItemActivity;
import com.mm.appmodule.feed.bean.ChannelFilterResultBean;
import com.mm.appmodule.feed.parser.ChannelFilterParser;
import com.quavolin.android.client.component.config.ChannelListActivityConfig;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.utils.BaseTypeUtils;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.modules.channel.ChannelListActivity;
import com.rentero.app.mymv.modules.home.HomeTest;
import com.rentero.app.mymv.modules.home.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.rentero.app.mymv.modules.home.HomeTest.shown;
import static com.rentero.app.mymv.modules.home.HomeTest.shownList;
import static com.rentero.app.mymv.modules.home.HomeTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

/** The discover tab (MainActivity's tab 1): the category filter, the charts, and a channel list opened by its config. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen, so that a list's rows are on it
public class DiscoverTest {
    @Before
    public void setUp() {
        new HomeTest().setUp(); // the backend, Fresco, consent given, no categories in memory
    }

    /** The on-screen texts of the row (the parent view) that holds this text. */
    private static List<String> row(View root, String member) {
        // getTouchables yields only touchable views, so the member must be a clickable or
        // focusable text; its parent's shown texts are taken as the row, and the error lists every
        // text on screen when none matches.
        for (View view : root.getTouchables()) {
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(member)) {
                return shown((View) view.getParent(), 0);
            }
        }
        throw new AssertionError("no " + member + " on screen: " + shown(root, 0));
    }

    /** Clicks the on-screen text under root; with a neighbour, the one in the same row as that neighbour. */
    private static void click(View root, String text, String neighbour) {
        for (View view : root.getTouchables()) {
            // getGlobalVisibleRect is true only for a view with some part on screen, so
            // scrolled-away duplicates are skipped; with a neighbour, the parent's texts must
            // contain it, which picks the 全部 of the year row over any other 全部.
            if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.getGlobalVisibleRect(new Rect())
                    && (neighbour == null || shown((View) view.getParent(), 0).contains(neighbour))) {
                // The first match is clicked, and the search stops there.
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no " + text + " on screen: " + shown(root, 0));
    }

    /** The main shell on its discover tab, once the home tab has stored the categories. */
    private static MainActivity discover() throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the list stored under config_channels_tag is non-empty; only then is the
        // discover tab clicked.
        waitFor(main, () -> !BaseTypeUtils.isListEmpty(BloomPreferenceHelper.getDataList(main, "config_channels_tag", Object.class)));
        main.findViewById(R.id.main_tab_discover).performClick();
        // The tab counts as shown once 榜单 appears in the content.
        waitFor(main, () -> shown(main.findViewById(R.id.main_content), 0).contains("榜单"));
        return main;
    }

    @Test
    public void aFilterChoiceNarrowsTheCategoriesListAndAllClearsItsRow() throws Exception {
        MainActivity main = discover();
        View page = main.findViewById(R.id.main_content);
        List<String> newestFirst = Arrays.asList("星际边境", "江湖夜雨", "笑声工场", "猫咪侦探", "长河落日", "硅谷往事");
        waitFor(main, () -> shown(page, R.id.name).size() >= 6);
        assertEquals(newestFirst, shown(page, R.id.name).subList(0, 6));

        // The year row reads 全部, then 2024 down to 2019.
        assertEquals(Arrays.asList("全部", "2024", "2023", "2022", "2021", "2020", "2019"), row(page, "2022"));
        click(page, "2022", null);
        // Choosing 2022 narrows the list to exactly three albums.
        waitFor(main, () -> shown(page, R.id.name).size() == 3);
        assertEquals(Arrays.asList("霓虹追击", "春风十里", "荒野求生记"), shown(page, R.id.name));

        click(page, "全部", "2022"); // the year row's "全部"
        waitFor(main, () -> shown(page, R.id.name).size() >= 6);
        assertEquals(newestFirst, shown(page, R.id.name).subList(0, 6));

        // two albums from Hong Kong in 2019: one row of two
        click(page, "香港", null);
        // The area choice alone still lists 警探档案; adding 2019 then leaves exactly two albums.
        waitFor(main, () -> shown(page, R.id.name).contains("警探档案"));
        click(page, "2019", null);
        waitFor(main, () -> shown(page, R.id.name).size() == 2);
        assertEquals(Arrays.asList("港湾旧事", "街头舞王"), shown(page, R.id.name));
    }

    @Test
    public void theChartsPageHasATabPerChannelEachListingItsAlbumsByPlayCount() throws Exception {
        MainActivity main = discover();
        View page = main.findViewById(R.id.main_content);
        click(page, "榜单", null);
        // The charts page opens on its first tab, and the test waits for at least six titles there
        // before checking.
        waitFor(main, () -> shown(page, R.id.tv_title).size() >= 6);
        assertEquals(Arrays.asList("电影", "电视剧", "综艺", "动漫"), shown(page.findViewById(R.id.indicator), 0));
        assertEquals(Arrays.asList("雾港迷踪", "星际边境", "午夜列车", "山海少年", "霓虹追击", "长河落日", "港湾旧事"), shown(page, R.id.tv_title));

        // The click is searched within the indicator only, so a 综艺 text elsewhere on the page is
        // not taken.
        click(page.findViewById(R.id.indicator), "综艺", null);
        waitFor(main, () -> shown(page, R.id.tv_title).contains("欢乐歌会"));
        List<String> byPlays = Arrays.asList("欢乐歌会", "厨房大作战", "荒野求生记", "笑声工场", "周末厨房", "歌手之夜", "街头舞王",
                "旅行日记", "家有萌宠", "乐队之夏", "智力竞技场", "田园生活");
        List<String> listed = shown(page, R.id.tv_title); // the rows on screen
        assertTrue(listed.size() >= 4);
        // Only rows on screen are listed, so the check compares the play-count order's leading
        // slice of the same length: six shown rows must equal its first six.
        assertEquals(byPlays.subList(0, listed.size()), listed);
    }

    @Test
    public void msg1WithAChannelListConfigOpensTheChannelsAlbumsWhoseFilterTabOpensTheChannelDetail() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Message id 1 carries the config; the dispatch only starts an activity, which the test
        // builds from the recorded intent.
        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(1,
                new ChannelListActivityConfig(app).createForChannel("", "movie", "all")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ChannelListActivity.class.getName(), started.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(ChannelListActivity.class, started).setup().get();
        View screen = list.getWindow().getDecorView();
        waitFor(list, () -> shown(screen, R.id.name).size() >= 6);
        assertEquals("电影", ((TextView) list.findViewById(R.id.title_channel_name)).getText().toString());
        assertEquals(Arrays.asList("长河落日", "雾港迷踪", "星际边境", "午夜列车", "山海少年", "霓虹追击"), shown(screen, R.id.name).subList(0, 6));

        // the channel's "筛选" tab (from its own request) opens the channel detail with its filters
        waitFor(list, () -> shown(screen, 0).contains("筛选"));
        click(screen, "筛选", null);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ChannelDetailItemActivity.class.getName(), detail.getComponent().getClassName());
        Activity filters = Robolectric.buildActivity(ChannelDetailItemActivity.class, detail).setup().get();
        View filterScreen = filters.getWindow().getDecorView();
        waitFor(filters, () -> shown(filterScreen, R.id.name).size() >= 7);
        assertEquals("电影", ((TextView) filters.findViewById(R.id.title_channel_name)).getText().toString());
        assertEquals(Arrays.asList("全部", "2024", "2023", "2022", "2021", "2020", "2019"), row(filterScreen, "2022"));
        assertEquals(Arrays.asList("星际边境", "长河落日", "霓虹追击", "雾港迷踪", "山海少年", "午夜列车", "港湾旧事"), shown(filterScreen, R.id.name));
    }

    @Test
    public void aHomeBlockTitleOfTheSeriesTabOpensTheChannelListOfThatArea() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.main_content);
        waitFor(main, () -> shown(home, R.id.title).contains("热门推荐"));
        click(home.findViewById(R.id.mv_tabs_container), "电视剧", null);
        waitFor(main, () -> shown(home, R.id.name).contains("春风十里"));
        // Scrolls 200 px at a time, at most 20 times, until a title containing 香港 is shown;
        // waitFor with an always-true condition lets the list settle after each step.
        for (int i = 0; i < 20 && !shown(home, R.id.title).contains("香港"); i++) {
            shownList(home).scrollBy(0, 200); // down to the area's block
            waitFor(main, () -> true);
        }
        View title = null;
        // Keeps the clickable view whose titles include 香港 but not 热门推荐; when several match, the
        // last one among the touchables is kept.
        for (View view : home.findViewById(R.id.main_content).getRootView().getTouchables()) {
            if (view.isClickable() && shown(view, R.id.title).contains("香港") && !shown(view, R.id.title).contains("热门推荐")) {
                title = view;
            }
        }
        title.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(ChannelListActivity.class, started).setup().get();
        View screen = list.getWindow().getDecorView();
        waitFor(list, () -> shown(screen, R.id.name).size() >= 1);
        assertEquals("电视剧", ((TextView) list.findViewById(R.id.title_channel_name)).getText().toString());
        assertEquals(Arrays.asList("警探档案"), shown(screen, R.id.name)); // one album: a row of one
    }

    @Test
    public void aFilterAnswerWithoutOneOfItsConditionRowsStillGivesItsAlbumsAndOtherRows() throws Exception {
        // a channel without sub-categories: no "scat" in the conditions
        ChannelFilterResultBean answer = new ChannelFilterParser().parse(new JSONObject("{\"total\":\"1\","
                + "\"result\":[{\"id\":\"1001\",\"title\":\"雾港迷踪\"}],\"conditions\":{\"cat\":[],"
                + "\"y\":[{\"name\":\"2020\",\"value\":\"2020\"}],\"a\":[]}}"));
        assertEquals(1, answer.resultList.size());
        // The year list puts 全部 first, so the single year given, 2020, comes at index 1.
        assertEquals("2020", answer.conditions.yearList.get(1).name); // after its 全部
        // A missing scat still yields an empty list, and the parse goes on to the results and the
        // other rows.
        assertTrue(answer.conditions.subcatList.isEmpty());
    }
}
