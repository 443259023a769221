/*
 * Pings one click on its own thread: it loads the config into a fresh h, stops if h.g is set, and
 * otherwise builds an a request from the url and the params map and passes it to the pinger
 * through access$5200.
 */
package com.inmobi.rendering.click;

import com.inmobi.commons.core.configs.b;
import com.inmobi.commons.core.configs.h;

import java.util.Map;

final class c$2 extends Thread {
    final c this$0;
    final String val$a;
    final Map val$b;
    final boolean val$c;

    c$2(final c clickPinger, final String url, final Map params) {
        this.this$0 = clickPinger;
        this.val$a = url;
        this.val$b = params;
        // Unlike the url and params, this flag is not passed in but is always set to true.
        val$c = true;
    }

    @Override
    public final void run() {
        try {
            // Nothing is pinged while the config flag is set
            h hVar = new h();
            b.a().a(hVar, null);
            if (hVar.g) {
                return;
            }

            a clickRequest = new a(val$a, val$b, val$c, c.j.a + 1);

            String str = c.a_4;
            // The log message is built but never emitted
            new StringBuilder("Received click (").append(clickRequest.b).append(") for pinging over HTTP");

            c.access$5200(this$0, clickRequest);
        } catch (final Exception e) {
            String str = c.a_4;
            new StringBuilder("SDK encountered unexpected error in pinging click; ").append(e.getMessage());

            // Unlike the c$1 and c$3 threads, this catch also passes the exception, wrapped in
            // e.a, to the shared reporter.
            com.inmobi.commons.core.a.a.a().a(new com.inmobi.commons.core.e.a(e));
        }
    }
}
