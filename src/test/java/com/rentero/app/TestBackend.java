/*
 * Prepares the environment the app tests need. Every test gets the local backend; UI tests also
 * get Fresco initialised and a Wi-Fi connection set through Robolectric's connectivity shadow.
 */
package com.rentero.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quavolin.core.utils.FrescoUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement (stubs/server) once per test JVM, on 127.0.0.1 ports 80 and 443. */
public final class TestBackend {
    /**
     * Holds only static helpers; the private constructor keeps the class from being instantiated.
     */
    private TestBackend() {
    }

    public static void start() {
        // Ports 80 and 443 are the default HTTP and HTTPS ports, so the app's URLs need no
        // explicit port.
        BackendServer.start("stubs/server/catalog.json", 80, 443);
    }

    /** The backend, Fresco as the splash inits it, and Wi-Fi (the default network counts as mobile data). */
    public static void startOnWifi() {
        start();
        FrescoUtil.init(RuntimeEnvironment.getApplication(), 100);
        useWifi();
    }

    /** Puts the device on Wi-Fi, where the player and downloads ask nothing. */
    public static void useWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are the detailed state, the network type, subtype 0, the available flag,
        // and the state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
