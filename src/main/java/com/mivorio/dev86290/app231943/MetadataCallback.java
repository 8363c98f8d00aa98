/*
 * When metadata is non-null and not the shared empty instance, it replaces the current item's
 * title and updates the notification; in every case it then asks the service to refresh the
 * Shoutcast info for the current URL.
 */
package com.mivorio.dev86290.app231943;

final class MetadataCallback implements StreamMetadataListener {
    final AudioService service;

    MetadataCallback(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onResult(StreamMetadata data) {
        if (data != null && data != StreamMetadata.empty()) {
            AudioItemBuilder builder = new AudioItemBuilder(this.service.currentItem);
            builder.title = data.getTitle();
            this.service.currentItem = builder.build();
            this.service.updateNotification(this.service.buildNotification());
            this.service.notifyItemChanged();
        }
        this.service.refreshShoutcastInfo(this.service.currentItem.getUrl());
    }
}
