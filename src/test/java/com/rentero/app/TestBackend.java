package com.rentero.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend replacement (stubs/server) once per test JVM, on 127.0.0.1 ports 80 and 443. */
public final class TestBackend {
    private TestBackend() {
    }

    public static void start() {
        BackendServer.start("stubs/server/catalog.json", 80, 443);
    }

    /** Puts the device on Wi-Fi, where the player and downloads ask nothing. */
    public static void useWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }
}
