/*
 * Runnable that calls syncState on the given audio service each time it runs.
 */
package com.mivorio.dev86290.app231943;

final class DelayedSyncTask implements Runnable {
    final AudioService service;

    DelayedSyncTask(AudioService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        this.service.syncState();
    }
}
