/*
 * The three public constructors each set exactly one listener, and that choice drives both halves:
 * doInBackground picks the reader, and onPostExecute picks the callback, which runs on the main
 * thread. Only the string in params[0] is read.
 */
package com.mivorio.dev86290.app231943;

import android.os.AsyncTask;

/**
 * Reads a live stream's Shoutcast info or metadata off the main thread and hands the result to the
 * one listener it was built with. execute(new String[]{url}).
 */
final class StreamInfoTask extends AsyncTask {
    private final ShoutcastInfoListener shoutcastListener;
    private final StreamMetadataListener metadataListener;
    private final StreamTitleListener titleListener;

    StreamInfoTask(ShoutcastInfoListener listener) {
        this(listener, null, null);
    }

    StreamInfoTask(StreamMetadataListener listener) {
        this(null, listener, null);
    }

    StreamInfoTask(StreamTitleListener listener) {
        this(null, null, listener);
    }

    private StreamInfoTask(ShoutcastInfoListener shoutcastListener, StreamMetadataListener metadataListener,
            StreamTitleListener titleListener) {
        this.shoutcastListener = shoutcastListener;
        this.metadataListener = metadataListener;
        this.titleListener = titleListener;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        String url = (String) params[0];
        // The metadata and title listeners both need StreamMetadata, so anything but a Shoutcast
        // listener reads it.
        return (shoutcastListener != null) ? ShoutcastInfo.read(url) : StreamMetadata.read(url);
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (shoutcastListener != null) {
            shoutcastListener.onResolved((ShoutcastInfo) result);
        } else if (metadataListener != null) {
            metadataListener.onResult((StreamMetadata) result);
        } else {
            StreamMetadata metadata = (StreamMetadata) result;
            // When the read failed, the listener gets the EMPTY instance's fields, which are two
            // empty strings, not nulls.
            titleListener.onTitleResult(metadata.songTitle, metadata.name);
        }
    }
}
