package com.inmobi.rendering.click;

import com.inmobi.commons.core.configs.b;
import com.inmobi.commons.core.configs.h;

/**
 * A thread that pings a click request in a web view.
 */
public final class c$3 extends Thread {
    final c val$c;
    final String val$a;
    final boolean val$b;

    /**
     * Instantiates a new web view click ping thread.
     *
     * @param clickPinger   the click pinger
     * @param url           the url to ping
     * @param allowRedirect flag passed on to the click request
     */
    public c$3(final c clickPinger, final String url, final boolean allowRedirect) {
        this.val$c = clickPinger;
        this.val$a = url;
        this.val$b = allowRedirect;
    }

    /**
     * {@inheritDoc}
     *
     * @see Thread#run()
     */
    @Override
    public final void run() {
        try {
            // Nothing is pinged while the config flag is set
            h hVar = new h();
            // The config object h is filled in by b.a() before its flag g is read, so the check
            // below sees the loaded value.
            b.a().a(hVar, null);
            if (hVar.g) {
                return;
            }

            // The third argument true marks this request as pinged in a web view; the last
            // argument is one more than c.j.a.
            a clickRequest = new a(val$a, val$b, true, c.j.a + 1);

            String str = c.a_4;
            // The log message is built but never emitted
            new StringBuilder("Received click (").append(clickRequest.b).append(") for pinging in WebView");

            // Sending is left to the click pinger; this thread only builds the request and hands
            // it on.
            c.access$5200(val$c, clickRequest);
        } catch (final Exception e) {
            String str = c.a_4;
            new StringBuilder("SDK encountered unexpected error in pinging click over WebView; ").append(e.getMessage());
        }
    }
}
