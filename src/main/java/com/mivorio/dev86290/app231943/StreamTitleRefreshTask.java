/*
 * Binds an AudioService to a stream URL, so that refreshStreamTitle for that URL can be posted or
 * scheduled as a Runnable later.
 */
package com.mivorio.dev86290.app231943;

/**
 * Runnable that refreshes the stream title for the URL captured at construction.
 */
final class StreamTitleRefreshTask implements Runnable {
    final AudioService service;
    final String url;

    StreamTitleRefreshTask(AudioService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public final void run() {
        this.service.refreshStreamTitle(this.url);
    }
}
