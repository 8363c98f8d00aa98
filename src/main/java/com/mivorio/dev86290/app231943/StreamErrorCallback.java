/*
 * Uses Shoutcast info to decide whether playback starts. Missing info, an offline stream or a
 * pending stop shows an error. Otherwise it schedules a status update in 100 ms, takes the Wi-Fi
 * lock and prepares the stream.
 */
package com.mivorio.dev86290.app231943;

final class StreamErrorCallback implements ShoutcastInfoListener {
    final AudioService service;

    StreamErrorCallback(AudioService service) {
        this.service = service;
    }

    @Override
    public final void onResolved(ShoutcastInfo shoutcast) {
        if (shoutcast == null || shoutcast == ShoutcastInfo.empty()) {
            service.showError(service.getString(R.string.error_accessing_audio_file));
        } else if (!shoutcast.isOnline()) {
            service.showError(service.getString(R.string.shoutcast_stream_offline));
        } else if (service.stopRequested) {
            service.showError(service.getString(R.string.error_accessing_audio_file));
        } else {
            service.handler.postDelayed(service.statusUpdateRunnable, 100);
            service.wifiLock.acquire();
            service.prepareStream();
        }
    }
}
