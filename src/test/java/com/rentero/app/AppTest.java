/*
 * Checks that the manifest's Application ran its onCreate: it is the App class, it is registered
 * as the base application singleton, it sets EasyHttp's base URL to the API domain, and it creates
 * the shared layout inflater.
 */
package com.rentero.app;

import com.quavolin.core.BloomBaseApplication;
import com.quavolin.core.api.ClosureApi;
import com.zhouyou.http.EasyHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void theManifestsApplicationCompletesOnCreate() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), BloomBaseApplication.getInstance());
        assertEquals(ClosureApi.getDomain(), EasyHttp.getInstance().getBaseUrl());
        assertTrue(App.sAntLayoutInflater != null);
    }
}
