/*
 * Handles a stream title lookup for the audio service. A usable title, or failing that a usable
 * fallback, replaces the current item's title and refreshes the notification. Another lookup is
 * then scheduled unless the retry limit for the current network state has been reached. A failed
 * result counts as a retry and uses the retry delay, capped at 60 seconds; a success resets the
 * count.
 */
package com.mivorio.dev86290.app231943;

final class ErrorRetryListener implements StreamTitleListener {
    final AudioService service;

    ErrorRetryListener(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onTitleResult(String result, String fallbackTitle) {
        boolean available = NetworkUtils.isNetworkAvailable(this.service);
        long delay = available ? AudioService.TITLE_REFRESH_DELAY_ONLINE : AudioService.TITLE_REFRESH_DELAY_OFFLINE;
        // Keeps the refresh interval after a success at 10 seconds or more.
        if (delay < 10000) {
            delay = 10000;
        }
        // Null, empty and "unspecified" in any case all count as no title.
        if (result == null || "".equals(result) || "unspecified".equalsIgnoreCase(result)) {
            if (!(fallbackTitle == null || "".equals(fallbackTitle) || "unspecified".equalsIgnoreCase(fallbackTitle))) {
                if (this.service.currentItem == null || !fallbackTitle.equals(this.service.currentItem.getTitle())) {
                    AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                    builder.title = fallbackTitle;
                    this.service.currentItem = builder.build();
                    this.service.updateNotification(this.service.buildNotification());
                    this.service.notifyItemChanged();
                }
            }
            this.service.titleRetryCount++;
            delay = available ? AudioService.TITLE_RETRY_DELAY_ONLINE : AudioService.TITLE_RETRY_DELAY_OFFLINE;
            // Caps the retry delay at 60 seconds.
            if (delay > 60000) {
                delay = 60000;
            }
        } else {
            if (this.service.currentItem == null || !result.equals(this.service.currentItem.getTitle())) {
                AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
                builder.title = result;
                this.service.currentItem = builder.build();
                this.service.updateNotification(this.service.buildNotification());
                this.service.notifyItemChanged();
            }
            this.service.titleRetryCount = 0;
        }
        // Any pending refresh is cancelled before a new one may be scheduled; e.g. offline with
        // titleRetryCount already at the offline limit, nothing is scheduled again.
        this.service.cancelStreamTitleRefresh();
        int maxRetries = available ? AudioService.TITLE_MAX_RETRIES_ONLINE : AudioService.TITLE_MAX_RETRIES_OFFLINE;
        if (this.service.titleRetryCount < maxRetries) {
            this.service.scheduleStreamTitleRefresh(this.service.currentItem.getUrl(), delay);
        }
        this.service.syncState();
    }
}
