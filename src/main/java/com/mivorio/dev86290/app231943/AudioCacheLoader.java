/*
 * Reads the saved audio cache in the background. Each intent is handled one at a time on the
 * IntentService's worker thread. The result goes out as a broadcast instead of a return value, so
 * callers listen for LOADED or ERROR and match the FILENAME extra to their request.
 */
package com.mivorio.dev86290.app231943;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the cache file named by the FILENAME extra from the app's files folder and answers with
 * LOADED (FILENAME, AUDIO_CACHE) or, when the file is missing or unreadable, ERROR (FILENAME).
 */
public class AudioCacheLoader extends IntentService {

	public AudioCacheLoader() {
		super("AudioCacheLoader");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filename = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
		DataInputStream in = null;
		try {
			// The inner finally closes the stream before the outer catches run, so even a failed
			// read leaves no file open.
			try {
				in = new DataInputStream(new BufferedInputStream(openFileInput(filename)));
				AudioCacheMap cache = new AudioCacheMap(in);
				Intent i = new Intent();
				i.setAction("com.mivorio.dev86290.app231943.AudioCacheLoader.broadcast.LOADED");
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.putExtra("com.mivorio.dev86290.app231943.extra.FILENAME", filename);
				// The whole map travels in the broadcast as a Parcelable, in the form
				// AudioCacheMap.writeToParcel writes.
				i.putExtra("com.mivorio.dev86290.app231943.extra.AUDIO_CACHE", cache);
				sendBroadcast(i);
			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (FileNotFoundException e) {
			// No cache has been saved yet.
			broadcastError(filename);
		} catch (IOException e) {
			// Any read failure other than a missing file is logged as well as reported with ERROR.
			e.printStackTrace();
			broadcastError(filename);
		}
	}

	private void broadcastError(String filename) {
		Intent i = new Intent();
		i.setAction("com.mivorio.dev86290.app231943.AudioCacheLoader.broadcast.ERROR");
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.putExtra("com.mivorio.dev86290.app231943.extra.FILENAME", filename);
		sendBroadcast(i);
	}
}
