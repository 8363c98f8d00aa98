// Stand-in for the Google Analytics Android SDK (v3), obfuscated name "n" (the easy tracker that
// follows activities). The SDK cannot be had here; this stand-in sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class n {
    private static final n instance = new n();
    private static final bn tracker = new bn();

    public static n a() {
        return instance;
    }

    public static bn b() {
        return tracker;
    }

    public void a(Context context) {
    }

    public void b(Activity activity) {
    }
}
