/*
 * Each setter stores its value and returns the same builder so that calls chain, as in new
 * TrackInfoBuilder().artist(a).year(y).build(). build copies the current values into a new
 * TrackInfo, so the builder can be changed and built again without touching earlier results.
 */
package com.mivorio.dev86290.app231943;

/**
 * Mutable builder for TrackInfo. Values not set stay null.
 */
public final class TrackInfoBuilder {
    String title;
    String artist;
    String album;
    String year;
    String duration;
    String genre;

    public final TrackInfoBuilder title(String title) {
        this.title = title;
        return this;
    }

    public final TrackInfoBuilder artist(String artist) {
        this.artist = artist;
        return this;
    }

    public final TrackInfoBuilder album(String album) {
        this.album = album;
        return this;
    }

    public final TrackInfoBuilder year(String year) {
        this.year = year;
        return this;
    }

    public final TrackInfoBuilder duration(String duration) {
        this.duration = duration;
        return this;
    }

    public final TrackInfoBuilder genre(String genre) {
        this.genre = genre;
        return this;
    }

    public final TrackInfo build() {
        return new TrackInfo(this);
    }
}
