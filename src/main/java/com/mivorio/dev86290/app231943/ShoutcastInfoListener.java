/*
 * Single-method callback that StreamInfoTask calls on the main thread once the read is done.
 */
package com.mivorio.dev86290.app231943;

/**
 * Receives the Shoutcast info StreamInfoTask read for a stream; ShoutcastInfo.empty() when it
 * could not be read.
 */
interface ShoutcastInfoListener {
    void onResolved(ShoutcastInfo shoutcast);
}
