/*
 * Robolectric tests of what a notification click opens. Each test builds PushActivity with a JSON
 * message body in its "body" extra, calls onMessage with that same intent, drains the main looper,
 * and then checks which activity was started. A body carrying a collectionid must start
 * MainActivity with a PushInfoBean under "PUSHDATA", and setting that MainActivity up must in turn
 * start ClosurePlayActivity for the album. A body without one opens only the shell, and an
 * unreadable body must finish PushActivity without starting anything.
 */
package com.rentero.app.mymv;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quavolin.android.client.component.bean.PushInfoBean;
import com.quavolin.android.closureLib.ClosurePlayActivity;
import com.quavolin.core.utils.FrescoUtil;
import com.rentero.app.TestBackend;
import com.rentero.app.mymv.modules.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The Robolectric application; its shadow is where the album test reads the start that
     * MainActivity makes once it is set up.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestBackend.start();
        FrescoUtil.init(app, 100);
    }

    /** A notification click as the push library hands it: PushActivity gets the message body; returns what it started. */
    private Intent click(String body) {
        // Pops the oldest recorded start from PushActivity's shadow, or null when it started
        // nothing.
        return shadowOf(push(body)).getNextStartedActivity();
    }

    private PushActivity push(String body) {
        Intent intent = new Intent(app, PushActivity.class).putExtra("body", body);
        // setup() runs create, start and resume with the intent, and onMessage is then called by
        // hand, as the push library would call it.
        PushActivity push = Robolectric.buildActivity(PushActivity.class, intent).setup().get();
        push.onMessage(intent);
        // Runs the work posted to the main looper, so that starts and finish() calls made through
        // a handler are recorded before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        return push;
    }

    @Test
    public void aPushWithAnAlbumOpensTheShellAndThenThatAlbumsPlayback() {
        Intent main = click("{\"extra\":{\"atType\":\"1\",\"collectionid\":\"1002\",\"aid\":\"1002\","
                + "\"title\":\"雾港迷踪\",\"sourceid\":\"1\",\"episode\":\"1\"}}");
        assertNotNull(main);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The bean carries the JSON collectionid through as the string "1002".
        assertEquals("1002", ((PushInfoBean) main.getSerializableExtra("PUSHDATA")).collectionid);

        Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The next start after MainActivity's setup must be playback, with both closureAid and
        // collectionId taken from the push's ids.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertNotNull(play);
        assertEquals(ClosurePlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("1002", play.getStringExtra("closureAid"));
        assertEquals("1002", play.getStringExtra("collectionId"));
    }

    @Test
    public void aPushWithoutAnAlbumOpensOnlyTheShell() {
        Intent main = click("{\"extra\":{\"atType\":\"1\",\"desc\":\"新片上线\"}}");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Null here means that MainActivity started nothing while it was set up and idled.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aPushWhoseBodyCannotBeReadClosesWithoutOpeningAnything() {
        // Two unreadable bodies, truncated JSON and the empty string, each given its own
        // PushActivity.
        for (String body : new String[]{"{\"extra\":", ""}) {
            PushActivity push = push(body);
            // The body is the assertion message, so a failure names the input that caused it.
            assertTrue(body, push.isFinishing());
            assertNull(shadowOf(push).getNextStartedActivity());
        }
    }
}
