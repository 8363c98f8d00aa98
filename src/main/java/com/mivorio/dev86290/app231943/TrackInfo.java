/*
 * Copies artist, album and year from a TrackInfoBuilder at construction and never changes
 * afterwards; the builder's other values are not kept. EMPTY is built once, so every failed read
 * shares one instance.
 */
package com.mivorio.dev86290.app231943;

/**
 * Metadata read from a track, as MetadataTask and ResourceInfoTask deliver it to a
 * MetadataListener. Values the track lacks are null.
 */
public final class TrackInfo {
    private static final TrackInfo EMPTY = new TrackInfoBuilder().build();

    final String artist;
    final String album;
    final String year;

    TrackInfo(TrackInfoBuilder builder) {
        this.artist = builder.artist;
        this.album = builder.album;
        this.year = builder.year;
    }

    /**
     * The shared result of a failed read, with every value null.
     */
    public static TrackInfo empty() {
        return EMPTY;
    }

    public final String getArtist() {
        return artist;
    }

    public final String getAlbum() {
        return album;
    }

    public final String getYear() {
        return year;
    }
}
