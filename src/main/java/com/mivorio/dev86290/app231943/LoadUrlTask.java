package com.mivorio.dev86290.app231943;

/**
 * Runnable that refreshes Shoutcast info for the URL captured at construction.
 */
final class LoadUrlTask implements Runnable {
    final AudioService service;
    final String argument;

    LoadUrlTask(AudioService service, String argument) {
        this.service = service;
        this.argument = argument;
    }

    @Override
    public final void run() {
        this.service.refreshShoutcastInfo(this.argument);
    }
}
