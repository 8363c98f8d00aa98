// Stand-in for the Google Analytics Android SDK (v3), obfuscated name "as" (the app opt-out
// callback). The SDK cannot be had here; this stand-in is never called back.
package com.google.analytics.tracking.android;

public interface as {
    void a(boolean optOut);
}
