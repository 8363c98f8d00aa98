/*
 * Single-method callback through which a task hands over a track's TrackInfo.
 */
package com.mivorio.dev86290.app231943;

/**
 * Receives the metadata that MetadataTask or ResourceInfoTask read from a track.
 */
public interface MetadataListener {
    void onMetadata(TrackInfo info);
}
