/*
 * Exercises the global message manager in three ways. A task registered under an id answers
 * dispatched messages until it is removed. Message 1 carrying a built config starts an activity.
 * The preferences singleton keeps an ordered search history without duplicates. The manager and
 * the preferences are singletons shared by every test in the run, so the first and third tests
 * remove what they add.
 */
package com.quavolin.core;

import android.app.Application;
import android.content.Intent;

import com.quavolin.android.client.component.config.SearchMainActivityConfig;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.messagebus.manager.GlobalMessageManager;
import com.quavolin.core.messagebus.message.BBMessage;
import com.quavolin.core.messagebus.message.BBResponseMessage;
import com.quavolin.core.messagebus.task.BBMessageTask;
import com.rentero.app.mymv.modules.search.page.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageBusTest {
    @Test
    public void aRegisteredTaskAnswersUntilUnregistered() {
        GlobalMessageManager manager = GlobalMessageManager.getInstance();
        manager.registerTask(new BBMessageTask(9901, message -> new BBResponseMessage(9901, "re:" + message.getData())));
        assertEquals("re:ping", manager.dispatchMessage(new BBMessage(9901, "ping")).getData());
        manager.unRegister(9901);
        // After unRegister no task owns 9901, and dispatch is expected to return null rather than
        // throw.
        assertNull(manager.dispatchMessage(new BBMessage(9901, "ping")));
    }

    @Test
    public void msg1WithAConfigStartsTheActivityItsStaticClassMaps() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalMessageManager.getInstance().dispatchMessage(new BBMessage(1, new SearchMainActivityConfig(app).create("test")));
        // The Application shadow records the intents passed to startActivity; this pops the one
        // that message 1 produced.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void searchHistoryKeepsTheNewestFirstWithoutDuplicatesAndClears() {
        PreferencesManager prefs = PreferencesManager.getInstance();
        prefs.setSeachHistoryWord("江湖");
        prefs.setSeachHistoryWord("星际");
        // Re-adding an existing word moves it to the front instead of adding a second copy: adding
        // A, then B, then A gives [A, B].
        prefs.setSeachHistoryWord("江湖");
        assertEquals(Arrays.asList("江湖", "星际"), prefs.getSearchHistoryList());
        prefs.clearSearchHistory();
        assertTrue(prefs.getSearchHistoryList().isEmpty());
    }
}
