/*
 * Robolectric tests of the mine tab against the test backend. They cover the mobile-network
 * download switch, which PreferencesManager stores and BloomVideoUtils.canDownload3g checks; the
 * feedback post to the backend; and the contact screen. openMineTab switches the shell to tab 3
 * and returns the view of the fragment tagged "SettingsFragment". useMobileData makes the shadow
 * ConnectivityManager report a connected LTE mobile network, so the download rule sees mobile
 * data.
 */
package com.rentero.app.mymv.modules.mine;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import com.quavolin.android.client.feedback.utils.FeedbackUtils;
import com.quavolin.core.db.PreferencesManager;
import com.quavolin.core.utils.BloomVideoUtils;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void backend() {
        TestBackend.start();
        FrescoUtil.init(RuntimeEnvironment.getApplication(), 100); // the splash does this before the shell opens
    }

    private static View openMineTab(MainActivity main) {
        // Idling after changeTab lets the posted fragment work run before the tagged fragment is
        // looked up.
        main.changeTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("SettingsFragment").getView();
    }

    private static void useMobileData() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected TYPE_MOBILE network with subtype NETWORK_TYPE_LTE becomes the active
        // network.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void theMobileNetworkSwitchPersistsAndDecidesWhetherDownloadsMayStartOnMobileData() {
        useMobileData();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = openMineTab(main);
        // The stored flag may carry over from earlier runs, so its current value is read rather
        // than assumed.
        boolean before = PreferencesManager.getInstance().isAllowMobileNetwork();
        if (before) { // start from "not allowed" so that the flip below turns it on
            mine.findViewById(R.id.play_download_3g_2g_btn).performClick();
        }
        assertFalse(PreferencesManager.getInstance().isAllowMobileNetwork());
        assertFalse(BloomVideoUtils.canDownload3g(main)); // refused, with the notice shown
        // The refusal notice is the latest dialog that was shown.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        notice.dismiss();
        // Clears the recorded dialogs, so the assertNull below sees only dialogs shown after this
        // point.
        ShadowDialog.reset();

        // A second click flips the switch to allowed.
        mine.findViewById(R.id.play_download_3g_2g_btn).performClick();
        assertTrue(PreferencesManager.getInstance().isAllowMobileNetwork());
        assertTrue(BloomVideoUtils.canDownload3g(main));
        // Once mobile data is allowed, canDownload3g shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // a fresh shell (a restart) reads the stored state: the rule still allows it
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        openMineTab(again);
        // The new shell reads the flag that is still stored.
        assertTrue(PreferencesManager.getInstance().isAllowMobileNetwork());
        assertTrue(BloomVideoUtils.canDownload3g(again));
    }

    @Test
    public void leavingFeedbackPostsTheQuestionContactAndLogToTheBackend() throws Exception {
        FeedbackUtils.initFeedbackService(RuntimeEnvironment.getApplication()); // as the splash does
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View mine = openMineTab(main);
        // The count is read before the click, so the loop can wait for it to change.
        int before = BackendServer.hits("/feedback");
        mine.findViewById(R.id.setting_feedback).performClick();
        // Up to 200 rounds of idling plus a 25 ms sleep, about 5 s, until the feedback path is
        // hit.
        for (int i = 0; i < 200 && BackendServer.hits("/feedback") == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Exactly one post is expected.
        assertEquals(before + 1, BackendServer.hits("/feedback"));
        // BackendServer.lastFeedback holds the form fields of the last post received.
        assertEquals("autolog", BackendServer.lastFeedback.get("question"));
        assertEquals("autolog", BackendServer.lastFeedback.get("tel"));
        assertEquals("applog", BackendServer.lastFeedback.get("applog"));
        assertEquals(1, BackendServer.feedbackFiles()); // the app's log file
    }

    @Test
    public void contactUsOfTheMineTabOpensTheContactScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Here the mine tab is opened through its tab button rather than changeTab.
        main.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.my_contact).performClick();
        // Clicking my_contact must start ContactActivity.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), opened.getComponent().getClassName());
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, opened).setup().get();
        // The contact screen's title uses the setting_contact string.
        assertEquals(contact.getString(R.string.setting_contact),
                ((android.widget.TextView) contact.findViewById(R.id.title_text)).getText().toString());
    }
}
