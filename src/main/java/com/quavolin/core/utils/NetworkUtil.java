/*
 * Wraps NetworkUtils for type lookups and turns one system default-network callback into calls on
 * every registered listener.
 */
package com.quavolin.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.quavolin.core.BloomBaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network type lookups plus listeners told whenever the default network comes or goes.
 */
public class NetworkUtil {

    public interface OnNetworkChangeListener {
        void onNetworkChanged();
    }

    /**
     * Copy-on-write so the network callback can iterate while other threads add listeners; adding
     * the same listener twice means it is called twice.
     */
    private static final List<OnNetworkChangeListener> sListeners = new CopyOnWriteArrayList<>();
    private static boolean sCallbackRegistered;

    /**
     * Same codes as NetworkUtils.getNetworkType.
     */
    public static int getNetworkType() {
        return NetworkUtils.getNetworkType();
    }

    public static synchronized void registerNetworkChangeListener(OnNetworkChangeListener listener) {
        sListeners.add(listener);
        // The system callback is registered only once; later listeners just join the list.
        if (sCallbackRegistered) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) BloomBaseApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Callbacks arrive on the ConnectivityManager thread rather than the UI thread, and
        // onAvailable fires soon after registering when a default network already exists.
        // Listeners get no details and must query getNetworkType themselves.
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                notifyListeners();
            }

            @Override
            public void onLost(Network network) {
                notifyListeners();
            }
        });
        sCallbackRegistered = true;
    }

    private static void notifyListeners() {
        for (OnNetworkChangeListener listener : sListeners) {
            listener.onNetworkChanged();
        }
    }
}
