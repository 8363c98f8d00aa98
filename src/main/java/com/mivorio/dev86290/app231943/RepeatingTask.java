/*
 * Holds a task, a 500 ms interval and a Handler for the thread that creates it;
 * RepeatingTaskRunner runs the task and reposts itself.
 */
package com.mivorio.dev86290.app231943;

import android.os.Handler;

public final class RepeatingTask {
    Handler handler = null;
    int intervalMs = 500;
    boolean running = false;
    Runnable task = null;
    Runnable tick = null;

    public RepeatingTask(Runnable taskToRepeat) {
        if (taskToRepeat != null) {
            this.task = taskToRepeat;
            this.tick = new RepeatingTaskRunner(this);
        }
        this.handler = new Handler();
    }
}
