/*
 * Mutable builder for AudioItem: start empty or copy every field of an existing item, set fields
 * directly, then call build.
 */
package com.mivorio.dev86290.app231943;

public final class AudioItemBuilder {
    String url;
    String title;
    String artist;
    AudioSourceType sourceType;
    String album;
    String imageUrl;
    String description;
    int duration;

    public AudioItemBuilder() {
        this.url = "";
        this.title = "";
        this.artist = "";
        // New items default to a URI source, empty strings and zero duration rather than nulls.
        this.sourceType = AudioSourceType.URI;
        this.album = "";
        this.imageUrl = "";
        this.description = "";
        this.duration = 0;
    }

    /**
     * item must not be null, since every field is read from it directly.
     */
    public AudioItemBuilder(AudioItem item) {
        this.url = item.url;
        this.title = item.title;
        this.artist = item.artist;
        this.sourceType = item.sourceType;
        this.album = item.album;
        this.imageUrl = item.imageUrl;
        this.description = item.description;
        this.duration = item.duration;
    }

    public final AudioItem build() {
        return new AudioItem(this);
    }
}
