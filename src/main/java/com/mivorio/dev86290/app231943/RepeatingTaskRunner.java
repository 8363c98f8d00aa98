/*
 * Runs the owner's task and then reposts itself after intervalMs; once the owner's task is null,
 * the next tick stops the cycle.
 */
package com.mivorio.dev86290.app231943;

final class RepeatingTaskRunner implements Runnable {
    final RepeatingTask owner;

    RepeatingTaskRunner(RepeatingTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (this.owner.task != null) {
            this.owner.task.run();
            this.owner.handler.postDelayed(this.owner.tick, this.owner.intervalMs);
        }
    }
}
