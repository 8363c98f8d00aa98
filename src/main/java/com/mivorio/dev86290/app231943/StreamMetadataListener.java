/*
 * Callback that StreamInfoTask's onPostExecute calls on the main thread once the read is done.
 */
package com.mivorio.dev86290.app231943;

/**
 * Receives the metadata StreamInfoTask read from a stream; StreamMetadata.empty() when it could
 * not be read.
 */
interface StreamMetadataListener {
    void onResult(StreamMetadata data);
}
