/*
 * Callback interface; on a failed read StreamInfoTask passes the empty metadata's fields, which
 * are both empty strings.
 */
package com.mivorio.dev86290.app231943;

/**
 * Receives the title of the song a stream is playing and, as fallbackTitle, the stream's own
 * name; either is null when the stream did not send it.
 */
interface StreamTitleListener {
    void onTitleResult(String result, String fallbackTitle);
}
