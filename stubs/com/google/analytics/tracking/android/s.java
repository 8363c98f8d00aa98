// Stand-in for the Google Analytics Android SDK (v3), obfuscated name "s" (the exception reporter).
// The SDK cannot be had here; this stand-in reports nothing and hands every uncaught exception on to
// the handler it replaced.
package com.google.analytics.tracking.android;

import android.content.Context;

public class s implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler original;

    public s(bn tracker, v serviceManager, Thread.UncaughtExceptionHandler original, Context context) {
        this.original = original;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Only hands the exception on; the SDK's reporter first sends it to the tracker.
        if (original != null) {
            original.uncaughtException(thread, throwable);
        }
    }
}
