package com.elvelix.timebaby;

import stubs.backend.Backend;

/**
 * The application under Robolectric (robolectric.properties names it): the host's part only. It
 * starts the stand-in backend once on a free port of this machine and points the app's base-URL
 * setting at it before CustomApplication starts the app.
 */
public class TestApplication extends CustomApplication {
    public static Backend backend;

    @Override
    public void onCreate() {
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("timebaby.api.url", backend.baseUrl());
        }
        super.onCreate();
    }
}
