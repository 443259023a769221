package com.rentero.app;

import backend.BackendServer;

/** Starts the backend replacement (stubs/server) once per test JVM, on 127.0.0.1 ports 80 and 443. */
public final class TestBackend {
    private TestBackend() {
    }

    public static void start() {
        BackendServer.start("stubs/server/catalog.json", 80, 443);
    }
}
