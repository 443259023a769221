/*
 * Robolectric tests of how the app starts: the WelComeActivity splash, its first-launch privacy
 * consent dialog, its hand-off to MainActivity, and MainActivity's tab switching. runSplash drives
 * the main looper until the splash starts another activity, because the splash's requests and its
 * delayed jump need both looper time and real time. The consent flag lives in
 * BloomPreferenceHelper, so a test that stores it before building the splash gets no dialog.
 */
package com.rentero.app.mymv.splash;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.quavolin.core.config.BloomPreferenceHelper;
import com.quavolin.core.utils.FrescoUtil;
import com.rentero.app.TestBackend;
import com.rentero.app.mymv.R;
import com.rentero.app.mymv.modules.home.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void backend() {
        // Runs before every test, so every splash run can reach the backend whose stored config
        // the first test checks.
        TestBackend.start();
    }

    /** Lets the splash's requests and delayed jump run; returns the activity it started, if any. */
    static Intent runSplash(WelComeActivity splash) throws InterruptedException {
        // Up to 40 rounds of 100 ms of looper time plus 50 ms of sleep, so about 4 s of posted
        // work and 2 s of wall time before giving up with null; the sleep lets work on other
        // threads go on, which idleFor alone does not do.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            // The first non-null intent ends the loop, and peeking leaves it queued.
            Intent next = shadowOf(splash).peekNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeingStoresItAndOpensTheMainShell() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so on a first
        // launch the consent dialog is already up when it returns.
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        // The right button is agreeing, and the flag is checked right after the click, so the
        // click must store it synchronously.
        dialog.findViewById(R.id.privacy_protocol_rightbutton).performClick();
        assertTrue(BloomPreferenceHelper.getConfigUserprivacyAgree(splash));
        Intent next = runSplash(splash);
        // If nothing was started within the 40 rounds, next is null and this line fails with a
        // NullPointerException rather than an assertion message.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the backend's config (ads off) is stored, and with ads off no splash ad was put up
        assertNotNull(BloomPreferenceHelper.getObjectData(RuntimeEnvironment.getApplication(), "cdomain_tag", Object.class));
        assertEquals(0, ((ViewGroup) splash.findViewById(R.id.splash_container)).getChildCount());
    }

    @Test
    public void aLaterLaunchGoesStraightOn() throws Exception {
        // Stored before the activity is built, so the splash finds consent already given.
        BloomPreferenceHelper.putConfigUserprivacyAgree(RuntimeEnvironment.getApplication(), true);
        WelComeActivity splash = Robolectric.buildActivity(WelComeActivity.class).setup().get();
        // Robolectric resets dialog shadows between tests, so null means this splash showed no
        // dialog at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), runSplash(splash).getComponent().getClassName());
    }

    @Test
    public void changeTabShowsThatTabsPage() {
        FrescoUtil.init(RuntimeEnvironment.getApplication(), 100); // the splash does this before the shell opens
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 2 is the one whose fragment is tagged SearchFragment, and idle() lets the posted
        // fragment transaction run before visibility is checked.
        main.changeTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("SearchFragment").isVisible());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("HomeNewFragment").isVisible());
    }
}
