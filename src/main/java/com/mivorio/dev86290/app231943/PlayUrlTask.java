package com.mivorio.dev86290.app231943;

/**
 * Runnable that refreshes the stream title for the URL captured at construction.
 */
final class PlayUrlTask implements Runnable {
    final AudioService service;
    final String argument;

    PlayUrlTask(AudioService service, String argument) {
        this.service = service;
        this.argument = argument;
    }

    @Override
    public final void run() {
        this.service.refreshStreamTitle(this.argument);
    }
}
