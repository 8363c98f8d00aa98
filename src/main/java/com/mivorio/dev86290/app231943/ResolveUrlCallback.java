/*
 * Handles Shoutcast info for the playing stream. Without usable info or a song title it falls back
 * to a stream title lookup. Otherwise it updates the current item's title if it changed and
 * schedules the next info refresh, with a delay chosen by network availability.
 */
package com.mivorio.dev86290.app231943;

final class ResolveUrlCallback implements ShoutcastInfoListener {
    final AudioService service;

    ResolveUrlCallback(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onResolved(ShoutcastInfo shoutcast) {
        // Any pending refresh is cancelled first; only the path with a title schedules a new one.
        this.service.cancelShoutcastInfoRefresh();
        // The == test is by identity against the shared empty instance, so only that exact object
        // counts as empty here.
        if (shoutcast == null || shoutcast == ShoutcastInfo.empty()) {
            if (this.service.stream != null) {
                this.service.refreshStreamTitle(this.service.stream.getStreamUrl());
            }
            return;
        }
        String title = shoutcast.getSongTitle();
        if (title == null || "".equals(title)) {
            if (this.service.stream != null) {
                this.service.refreshStreamTitle(this.service.stream.getStreamUrl());
            }
            return;
        }
        if (this.service.currentItem == null || !title.equals(this.service.currentItem.getTitle())) {
            AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
            builder.title = title;
            this.service.currentItem = builder.build();
            this.service.updateNotification(this.service.buildNotification());
            this.service.notifyItemChanged();
        }
        long retryDelay = NetworkUtils.isNetworkAvailable(this.service)
                ? AudioService.SHOUTCAST_REFRESH_DELAY_ONLINE
                : AudioService.SHOUTCAST_REFRESH_DELAY_OFFLINE;
        this.service.scheduleShoutcastInfoRefresh(this.service.currentItem.getUrl(), retryDelay);
    }
}
