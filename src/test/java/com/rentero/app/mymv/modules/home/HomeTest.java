package com.rentero.app.mymv.modules.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.appmodule.channel.ChannelDetailItemActivity;
import com.quavolin.android.client.component.bean.ConfigInfoBean;
import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.utils.FrescoUtil;
import com.rentero.app.TestBackend;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.modules.home.persenter.CategoryConfigTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (MainActivity's tab 0): categories as tabs, each category's blocks, the error page and its retry. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // a tall screen, so that a block's rows are on it
public class HomeTest {
    private static final List<String> CATEGORIES = Arrays.asList("电影", "电视剧", "综艺", "动漫");

    @Before
    public void setUp() {
        TestBackend.start();
        FrescoUtil.init(RuntimeEnvironment.getApplication(), 100); // as the splash does before the shell opens
        BloomPreferenceHelper.putConfigUserprivacyAgree(RuntimeEnvironment.getApplication(), true);
        CategoryConfigTask.getInstance().destroy(); // a new process holds no categories in memory
    }

    @After
    public void backendUp() {
        BackendServer.setDown(false);
    }

    /**
     * Runs the main looper (and the background requests) until the condition holds or 10 s pass, drawing the
     * screen as a device does (a pager's scroll moves on when it is drawn).
     */
    public static void waitFor(Activity activity, BooleanSupplier condition) throws InterruptedException {
        View screen = activity.getWindow().getDecorView();
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            Thread.sleep(30);
        }
    }

    /** Texts of the TextViews with this id (any id for 0) that are on screen under root, in view order. */
    public static List<String> shown(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (id == 0 || view.getId() == id) && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts);
            }
        }
    }

    /** The on-screen clickable view with this id under root, or null. */
    private static View shownView(View root, int id) {
        for (View view : root.getTouchables()) {
            if (view.getId() == id && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void theHomeTabShowsTheBackendsCategoriesAsTabsAndTheChosenCategorysBlocks() throws Exception {
        int asked = BackendServer.hits("/api.php/provide/channel");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.main_content);
        waitFor(main, () -> shown(home, R.id.title).contains("热门推荐"));
        assertTrue(BackendServer.hits("/api.php/provide/channel") > asked);
        View tabs = home.findViewById(R.id.mv_tabs_container);
        assertEquals(CATEGORIES, shown(tabs, 0));
        // the first category's page: the focus banner on one of the three most played movies, then the movie blocks
        List<String> banner = shown(home, R.id.channel_top_gallery_item_title);
        assertEquals(1, banner.size());
        assertTrue(banner.get(0), Arrays.asList("雾港迷踪", "星际边境", "午夜列车").contains(banner.get(0)));
        assertTrue(shown(home, R.id.name).containsAll(Arrays.asList("霓虹追击", "山海少年", "午夜列车")));

        // choosing the second tab loads and shows that category's blocks
        for (View tab : tabs.getTouchables()) {
            if (((TextView) tab).getText().toString().equals("电视剧")) {
                tab.performClick();
            }
        }
        waitFor(main, () -> shown(home, R.id.name).contains("春风十里"));
        assertTrue(shown(home, R.id.name).containsAll(Arrays.asList("春风十里", "警探档案", "硅谷往事")));
        assertFalse(shown(home, R.id.name).contains("霓虹追击"));
    }

    @Test
    public void withTheBackendDownTheAssetsCategoriesShowWithTheErrorPageWhoseRetryLoadsThePage() throws Exception {
        BackendServer.setDown(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.main_content);
        waitFor(main, () -> shownView(home, R.id.public_load_retry) != null);
        assertEquals(CATEGORIES, shown(home.findViewById(R.id.mv_tabs_container), 0));
        View retry = shownView(home, R.id.public_load_retry);
        // the device has a network, so the page blames the data (PublicLoadLayout's data-error message)
        assertEquals(Arrays.asList(main.getString(R.string.public_load_data_error)), shown(home, R.id.public_load_error_text));
        assertTrue(shown(home, R.id.name).isEmpty());

        BackendServer.setDown(false);
        retry.performClick();
        waitFor(main, () -> shown(home, R.id.title).contains("热门推荐"));
        assertTrue(shown(home, R.id.name).containsAll(Arrays.asList("霓虹追击", "山海少年", "午夜列车")));
        assertTrue(shown(home, R.id.public_load_error_text).isEmpty());
    }

    /** The shown list of the chosen category's page. */
    public static RecyclerView shownList(View root) {
        if (root instanceof RecyclerView && root.isShown() && root.getGlobalVisibleRect(new Rect())) {
            return (RecyclerView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView list = shownList(((ViewGroup) root).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    @Test
    public void scrollingToTheEndLoadsThePageOfTheLastBlock() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.main_content);
        waitFor(main, () -> shown(home, R.id.title).contains("热门推荐"));
        int asked = BackendServer.hits("/api.php/provide/ranklist");
        RecyclerView list = shownList(home);
        int rows = list.getAdapter().getItemCount();
        list.scrollToPosition(rows - 1); // the user reaches the last block's title and the footer
        waitFor(main, () -> list.getAdapter().getItemCount() > rows);
        assertEquals(asked + 1, BackendServer.hits("/api.php/provide/ranklist"));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(main, () -> shown(list, 0).contains(main.getString(R.string.mv_load_more_no_more)));
        // under "全部": the movies in rows of three, most played first, the last row with the one left; seven movies
        // make one page of 24, so no more
        List<String> shown = shown(list, R.id.name);
        assertEquals(Arrays.asList("雾港迷踪", "星际边境", "午夜列车", "山海少年", "霓虹追击", "长河落日", "港湾旧事"),
                shown.subList(shown.size() - 7, shown.size()));
        assertEquals(main.getString(R.string.mv_load_more_no_more), shown(list, 0).get(shown(list, 0).size() - 1));
    }

    /** Swipes the list up at its end, as a user asks for more, and waits until the footer shows something else. */
    private static void swipeUpAtTheEnd(MainActivity main, RecyclerView list) throws InterruptedException {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> before = shown(list, 0);
        list.scrollBy(0, -10);
        list.scrollBy(0, 10);
        waitFor(main, () -> !shown(list, 0).equals(before) && !shown(list, 0).contains(main.getString(R.string.mv_load_more_loading)));
    }

    @Test
    public void theLastBlocksPagesComeInTurnAndAFailedPageIsAskedAgain() throws Exception {
        // the config's ad stream of two for the 电影 channel makes its pages of 2 * 3 - 3 = 3 albums: 7 movies, 3 pages
        ConfigInfoBean.ChannelAdPositonBean stream = new ConfigInfoBean.ChannelAdPositonBean();
        stream.channel_id = "1";
        stream.stream_size = "2";
        stream.stream_pos = "1";
        BloomPreferenceHelper.setDataList(RuntimeEnvironment.getApplication(), "config_channel_ads_tag", Arrays.asList(stream));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.main_content);
        waitFor(main, () -> shown(home, R.id.title).contains("热门推荐"));
        RecyclerView list = shownList(home);
        int asked = BackendServer.hits("/api.php/provide/ranklist");
        String failed = main.getString(R.string.mv_load_more_failed), noMore = main.getString(R.string.mv_load_more_no_more);
        swipeUpAtTheEnd(main, list); // page 1
        BackendServer.setDown(true); // page 2 fails at the server
        swipeUpAtTheEnd(main, list);
        assertTrue(shown(list, 0).contains(failed));
        BackendServer.setDown(false);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null); // then the device has no network
        swipeUpAtTheEnd(main, list);
        assertTrue(shown(list, 0).contains(failed));
        TestBackend.useWifi();
        swipeUpAtTheEnd(main, list); // page 2
        swipeUpAtTheEnd(main, list); // page 3, the last
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(main, () -> shown(list, 0).contains(noMore));
        assertEquals(noMore, shown(list, 0).get(shown(list, 0).size() - 1));
        assertEquals(asked + 3, BackendServer.hits("/api.php/provide/ranklist")); // pages 1, 2 and 3, each once
        List<String> names = shown(list, R.id.name);
        assertEquals(Arrays.asList("雾港迷踪", "星际边境", "午夜列车", "山海少年", "霓虹追击", "长河落日", "港湾旧事"),
                names.subList(names.size() - 7, names.size()));
    }

    /** The shown recommend block (热门推荐) under root. */
    private static View recommendBlock(View root) {
        for (View touchable : root.getRootView().getTouchables()) {
            View block = touchable; // the list's row that holds it
            while (block.getParent() instanceof View && !(block.getParent() instanceof RecyclerView)) {
                block = (View) block.getParent();
            }
            View grid = block.findViewById(R.id.recommend_grid_layout);
            if (block.getParent() instanceof RecyclerView && grid != null && grid.isShown() && grid.getGlobalVisibleRect(new Rect())) {
                return block;
            }
        }
        return null;
    }

    @Test
    public void aRecommendBlockOfOnePageOffersTheFilterAndOneOfTwoPagesChangesToItsNextPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View home = main.findViewById(R.id.main_content);
        waitFor(main, () -> shown(home, R.id.title).contains("热门推荐"));
        assertNull(shownView(recommendBlock(home), R.id.viewChange)); // the movies fill one page of six: no 换一换
        shownView(recommendBlock(home), R.id.viewMore).performClick(); // its filter
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChannelDetailItemActivity.class.getName(), started.getComponent().getClassName());

        for (View tab : home.findViewById(R.id.mv_tabs_container).getTouchables()) {
            if (((TextView) tab).getText().toString().equals("综艺")) {
                tab.performClick();
            }
        }
        waitFor(main, () -> recommendBlock(home) != null && shown(recommendBlock(home), R.id.name).contains("周末厨房"));
        // twelve shows, best scored first: two pages of six
        assertEquals(Arrays.asList("欢乐歌会", "周末厨房", "歌手之夜", "街头舞王", "笑声工场", "旅行日记"),
                shown(recommendBlock(home).findViewById(R.id.recommend_grid_layout), R.id.name));
        shownView(recommendBlock(home), R.id.viewChange).performClick();
        waitFor(main, () -> shown(recommendBlock(home), R.id.name).contains("田园生活"));
        assertEquals(Arrays.asList("荒野求生记", "家有萌宠", "厨房大作战", "乐队之夏", "智力竞技场", "田园生活"),
                shown(recommendBlock(home).findViewById(R.id.recommend_grid_layout), R.id.name));
    }
}
