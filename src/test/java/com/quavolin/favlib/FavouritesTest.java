/*
 * Covers the favourite flow end to end. play opens an album's play screen through message 1 and
 * waits for its favourite button. favourites reaches My favourites the way a user does, from the
 * mine tab. firstTitle reads the title shown in the first row. One test toggles the button on and
 * off and checks the list each time; the other deletes the favourite from the list's edit mode.
 * Every call to favourites builds fresh activities, so each check reads what was stored at that
 * moment.
 */
package com.quavolin.favlib;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quavolin.android.client.component.config.ClosurePlayActivityConfig;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.core.bean.AlbumInfo;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.rentero.app.TestBackend;
import com.rentero.app.mymv.modules.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.startOnWifi();
    }

    /** The play screen of an album as the home lists open it (msg1), run until its detail shows the favourite button. */
    ClosurePlayActivity play(String collectionId, String title) throws InterruptedException {
        AlbumInfo album = new AlbumInfo();
        album.collectionId = collectionId;
        album.pid = collectionId;
        album.closurePid = collectionId;
        album.title = title;
        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(1, new ClosurePlayActivityConfig(app).create(album)));
        ActivityController<ClosurePlayActivity> c = Robolectric.buildActivity(ClosurePlayActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        c.windowFocusChanged(true);
        // Polls up to 100 rounds of 100 ms looper time plus 20 ms of sleep. On timeout the
        // activity is still returned, so callers must assert that the button is present.
        for (int i = 0; i < 100 && c.get().findViewById(com.quavolin.android.closureLib.R.id.fav_icon) == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return c.get();
    }

    /** My favourites as the mine tab's entry opens it. */
    MyFavActivity favourites() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.rentero.app.mymv.R.id.main_tab_mine).performClick();
        // Idling lets the mine tab's content attach before its favourites entry is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(com.rentero.app.mymv.R.id.my_fav).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MyFavActivity.class.getName(), intent.getComponent().getClassName());
        MyFavActivity a = Robolectric.buildActivity(MyFavActivity.class, intent).setup().get();
        // Idling lets the list load its stored favourites before the caller counts rows.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static String firstTitle(MyFavActivity a) {
        ListView list = a.findViewById(R.id.my_fav_list);
        // A null convertView makes the adapter build row 0 fresh; the caller must make sure the
        // list has at least one row.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(R.id.my_download_finish_item_name)).getText().toString().trim();
    }

    @Test
    public void theFavouriteButtonAddsAndRemovesTheAlbumInMyFavourites() throws Exception {
        ClosurePlayActivity player = play("2002", "警探档案");
        View fav = player.findViewById(com.quavolin.android.closureLib.R.id.fav_icon);
        assertNotNull(fav);
        // The first click adds the album; the list read next must show it as its only row.
        fav.performClick();
        MyFavActivity list = favourites();
        assertEquals(1, ((ListView) list.findViewById(R.id.my_fav_list)).getAdapter().getCount());
        assertEquals("警探档案", firstTitle(list));

        fav.performClick(); // un-favourite on the play screen
        MyFavActivity again = favourites();
        // With no favourites left the list is empty, and the empty-state view shows instead.
        assertEquals(0, ((ListView) again.findViewById(R.id.my_fav_list)).getAdapter().getCount());
        assertEquals(View.VISIBLE, again.findViewById(R.id.my_fav_empty).getVisibility());
    }

    @Test
    public void deletingSelectedFavouritesInMyFavouritesRemovesThem() throws Exception {
        ClosurePlayActivity player = play("2002", "警探档案");
        player.findViewById(com.quavolin.android.closureLib.R.id.fav_icon).performClick();
        MyFavActivity list = favourites();
        ListView listView = list.findViewById(R.id.my_fav_list);
        // Switches the list into edit mode, where tapping a row selects it for the batch delete.
        list.findViewById(com.quavolin.android.client.component.R.id.common_nav_right).performClick(); // edit
        listView.getAdapter().getView(0, null, listView).performClick();
        list.findViewById(com.quavolin.android.client.component.R.id.batch_del_delete).performClick();
        // Deletion may finish after the click returns, so the adapter is polled up to 50 times, 20
        // ms apart, for an empty list.
        for (int i = 0; i < 50 && listView.getAdapter().getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(0, listView.getAdapter().getCount());
        // A freshly built list must also be empty, which shows the deletion reached storage and
        // not just the adapter.
        assertEquals(0, ((ListView) favourites().findViewById(R.id.my_fav_list)).getAdapter().getCount());
    }
}
