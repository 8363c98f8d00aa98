/*
 * Binds an AudioService to a stream URL, so that refreshShoutcastInfo for that URL can be posted
 * or scheduled as a Runnable later.
 */
package com.mivorio.dev86290.app231943;

/**
 * Runnable that refreshes Shoutcast info for the URL captured at construction.
 */
final class ShoutcastRefreshTask implements Runnable {
    final AudioService service;
    final String url;

    ShoutcastRefreshTask(AudioService service, String url) {
        this.service = service;
        this.url = url;
    }

    @Override
    public final void run() {
        this.service.refreshShoutcastInfo(this.url);
    }
}
