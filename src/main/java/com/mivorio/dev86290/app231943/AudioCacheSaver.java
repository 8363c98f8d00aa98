/*
 * Writes the audio cache in the background. On the IntentService worker thread it writes the given
 * map with AudioCacheMap.write to a private app file and reports the outcome by broadcast. The
 * reply is built before writing, so on failure only its action changes, and FILENAME goes out in
 * both cases.
 */
package com.mivorio.dev86290.app231943;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE extra to the file named by the FILENAME extra in the app's files folder
 * and answers with SAVED or ERROR (FILENAME).
 */
public class AudioCacheSaver extends IntentService {

	public AudioCacheSaver() {
		super("AudioCacheSaver");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
		AudioCacheMap cache = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev86290.app231943.extra.AUDIO_CACHE");
		Intent i = new Intent();
		i.setAction("com.mivorio.dev86290.app231943.AudioCacheSaver.broadcast.SAVED");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev86290.app231943.extra.FILENAME", filename);
		DataOutputStream out = null;
		try {
			try {
				// MODE_PRIVATE replaces any existing file with this name.
				out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
				// The write happens inside the inner try, so the finally closes the file whether
				// or not writing succeeds.
				cache.write(out);
			} finally {
				if (out != null) {
					out.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			i.setAction("com.mivorio.dev86290.app231943.AudioCacheSaver.broadcast.ERROR");
		}
		// Exactly one broadcast is sent per request, whatever happened, so a listener always gets
		// an answer.
		sendBroadcast(i);
	}
}
