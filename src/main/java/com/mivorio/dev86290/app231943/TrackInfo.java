package com.mivorio.dev86290.app231943;

/**
 * Metadata read from a track, as MetadataTask and ResourceInfoTask deliver it to a
 * MetadataListener. Values the track lacks are null.
 */
public final class TrackInfo {
    private static final TrackInfo EMPTY = new TrackInfoBuilder().build();

    final String title;
    final String artist;
    final String album;
    final String year;
    final String duration;
    final String genre;

    TrackInfo(TrackInfoBuilder builder) {
        this.title = builder.title;
        this.artist = builder.artist;
        this.album = builder.album;
        this.year = builder.year;
        this.duration = builder.duration;
        this.genre = builder.genre;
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
