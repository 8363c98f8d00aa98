package com.mivorio.dev86290.app231943;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps downloader broadcasts to cache entry states. A URL with no entry in the current cache is
 * ignored, which covers downloads started before a different cache was loaded.
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver {
  final AudioCacheService service;

  public AudioCacheService$FileDownloaderReceiver(AudioCacheService service) {
    super();
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    boolean autoPlay;
    String action = intent.getAction();
    if ("com.mivorio.dev86290.app231943.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
      String key = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
      if (key != null) {
      	if (key.length() > 0) {
      		// cache is non-null while this receiver is registered, because onDestroy unregisters
      		// it before clearing cache.
      		if (service.cache.hasKey(key)) {
      			String value = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.TO_PATH");
      			service.cache.setStatus(key, CacheStatus.DOWNLOADING);
      			service.sendDownloading(key, value);
      		}
      	}
      }
    }
    if ("com.mivorio.dev86290.app231943.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
      String key = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
      if (key != null) {
      	if (key.length() > 0) {
      		if (service.cache.hasKey(key)) {
      			String value = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.TO_PATH");
      			// The downloaded flag is set before the status, so listeners reacting to
      			// DOWNLOADED already see isCached as true.
      			service.cache.setDownloaded(key, true);
      			service.cache.setStatus(key, CacheStatus.DOWNLOADED);
      			autoPlay = intent.getBooleanExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", false);
      			// The autoplay choice made in startDownload comes back through the downloader and
      			// is passed on here.
      			service.sendDownloaded(key, value, autoPlay);
      		}
      	}
      }
    }
    else if ("com.mivorio.dev86290.app231943.FileDownloader.broadcast.CANCELLED".equals(action)) {
      String key = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
      if (key != null) {
      	if (key.length() > 0) {
      		if (service.cache.hasKey(key)) {
      			// Cancellation only updates the entry status; no broadcast is sent from here.
      			service.cache.setStatus(key, CacheStatus.CANCELLED);
      		}
      	}
      }
    }
    else if ("com.mivorio.dev86290.app231943.FileDownloader.broadcast.ERROR".equals(action)) {
      String key = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
      if (key != null) {
      	if (key.length() > 0) {
          if (service.cache.hasKey(key)) {
          	service.cache.setStatus(key, CacheStatus.ERROR);
            String term = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.ERROR_MESSAGE");
            if ((term != null) && (term.length() > 0)) {
              // The error text is sent in the FILE extra of the error broadcast. A missing or
              // empty text falls back to the plain error with an empty FILE.
              service.sendFileError(term);
            }
            else {
              service.sendError();
            }
          }
      	}
      }
    }
  }
}
