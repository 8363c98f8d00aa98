package com.mivorio.dev86290.app231943;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles loader replies. Only the reply for the file currently being loaded changes any state.
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver {

  final AudioCacheService service;

  public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service) {
    super();
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if ("com.mivorio.dev86290.app231943.AudioCacheLoader.broadcast.LOADED".equals(action)) {
      String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
      if (filename != null) {
      	if (filename.equals(service.loadingFileName)) {
      		// The loaded map replaces the current cache outright, and its file becomes the one the
      		// next save writes back to.
      		service.cacheFileName = filename;
          AudioCacheMap ac = (AudioCacheMap)intent.getParcelableExtra("com.mivorio.dev86290.app231943.extra.AUDIO_CACHE");
          service.cache = ac;
          if (filename.equals(service.pendingFileName)) {
            service.pendingFileName = "";
          }
          // The new map has no listener until one is attached here.
          service.cache.setListener(new CacheLoadListener(this));
      		service.sendLoaded(filename);
      		service.loading = false;
      		service.loadingFileName = "";
      	}
      }
    }
    else if ("com.mivorio.dev86290.app231943.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
      String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
      if (filename != null) {
      	// After a cancel or an error the previous cache and cacheFileName stay in place; only the
      	// loading state is cleared.
      	if (filename.equals(service.loadingFileName)) {
      		service.sendCancelled(filename);
      		service.loading = false;
      		service.loadingFileName = "";
      	}
      }
    }
    else if ("com.mivorio.dev86290.app231943.AudioCacheLoader.broadcast.ERROR".equals(action)) {
      String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
      if (filename != null) {
      	if (filename.equals(service.loadingFileName)) {
      		service.sendError();
      		service.loading = false;
      		service.loadingFileName = "";
      	}
      }
    }
  }
}
