// Stand-in for the Google Analytics Android SDK (v3), obfuscated name "ap" (the analytics
// instance that hands out trackers and keeps the app opt-out). The SDK cannot be had here; this
// stand-in sends nothing.
package com.google.analytics.tracking.android;

import android.content.Context;

public class ap {
    private static ap instance;

    public static synchronized ap a(Context context) {
        if (instance == null) {
            instance = new ap();
        }
        return instance;
    }

    public bn a(String trackingId) {
        return new bn();
    }

    public void a(as callback) {
    }

    public void b(boolean optOut) {
    }
}
