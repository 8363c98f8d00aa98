// Stand-in for the Google Analytics Android SDK (v3), obfuscated name "v" (the service manager that
// dispatches queued hits). The SDK cannot be had here; this stand-in sends nothing.
package com.google.analytics.tracking.android;

public class v {
    private static final v instance = new v();

    public static v a() {
        return instance;
    }

    public void c() {
    }

    public void a(int dispatchPeriodSeconds) {
    }
}
