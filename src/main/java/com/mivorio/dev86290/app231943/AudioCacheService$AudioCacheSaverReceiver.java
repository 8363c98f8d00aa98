package com.mivorio.dev86290.app231943;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles saver replies for the file currently being saved.
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver {

  final AudioCacheService service;

  public AudioCacheService$AudioCacheSaverReceiver(
      AudioCacheService service) {
    super();
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if ("com.mivorio.dev86290.app231943.AudioCacheSaver.broadcast.SAVED".equals(action)) {
      String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
      if (filename != null) {
      	if (filename.equals(service.savingFileName)) {
      		service.sendSaved(filename);
      		service.saving = false;
      		service.savingFileName = "";
      		// The deferred load starts after a save, whether it succeeded or not, so one failed
      		// save does not block switching files.
      		if ((service.pendingFileName != null) && (service.pendingFileName.length() > 0)) {
      			service.startLoad(service.pendingFileName);
      			// Cleared after startLoad so the same deferred load is not started again by a
      			// later reply.
      			service.pendingFileName = "";
      		}
      	}
      }
    }
    else if ("com.mivorio.dev86290.app231943.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
      String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
      if (filename != null) {
      	// A cancelled save still hands over to the deferred load, the same as SAVED and ERROR.
      	if (filename.equals(service.savingFileName)) {
      		service.sendCancelled(filename);
      		service.saving = false;
      		service.savingFileName = "";
            if ((service.pendingFileName != null) && (service.pendingFileName.length() > 0)) {
              service.startLoad(service.pendingFileName);
              service.pendingFileName = "";
            }
      	}
      }
    }
    else if ("com.mivorio.dev86290.app231943.AudioCacheSaver.broadcast.ERROR".equals(action)) {
      String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
      if (filename != null) {
      	if (filename.equals(service.savingFileName)) {
          service.sendError();
          service.saving = false;
          service.savingFileName = "";
          if ((service.pendingFileName != null) && (service.pendingFileName.length() > 0)) {
            service.startLoad(service.pendingFileName);
            service.pendingFileName = "";
          }
      	}
      }
    }
  }
}
