// Stand-in for the Google Analytics Android SDK (v3), obfuscated name "bn" (a tracker). The SDK
// cannot be had here; this stand-in sends nothing.
package com.google.analytics.tracking.android;

public class bn {
    public void a(boolean enabled) {
    }

    public void b(String appVersion) {
    }

    public void c(String screenName) {
    }

    public void a(String category, String action, String label, Long value) {
    }
}
