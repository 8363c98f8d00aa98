/*
 * Saves and loads one playlist as a JSON file in the app's private storage, and records progress
 * in a volatile state that another thread can set to CANCELLED. load moves the state through
 * RUNNING to DONE or ERROR, or leaves it CANCELLED; write stamps the time and writes the bytes but
 * never touches state. After a successful load, json and timestamp hold the file's contents; after
 * write they hold what was just written.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A playlist saved as one JSON object in a private file: the playlist's fields (Playlist.toJson)
 * and "timestamp", the time it was written in milliseconds since the epoch. The playlist manager
 * writes it, loads it and may cancel either through state.
 */
final class PlaylistCache {
	/**
	 * Volatile so that a cancel set on another thread is seen by the read loop between buffers.
	 */
	volatile TaskState state = TaskState.PENDING;
	long timestamp;
	JSONObject json;
	private Playlist playlist;

	PlaylistCache() {
	}

	PlaylistCache(Playlist playlist) {
		// Only a cache built with a playlist can write; load fills json but never sets playlist.
		this.playlist = playlist;
	}

	/**
	 * Reads the file from the context's private files. A missing file throws
	 * FileNotFoundException, and a file that is not such JSON an IOException.
	 */
	void load(Context context, String name) throws IOException {
		state = TaskState.RUNNING;
		InputStream in = null;
		try {
			in = context.openFileInput(name);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// The cancel check follows each read, so a cancelled load stops within one 4096-byte
			// buffer and leaves json and timestamp unchanged.
			while ((count = in.read(buffer)) != -1 && state != TaskState.CANCELLED) {
				bytes.write(buffer, 0, count);
			}
			if (state != TaskState.CANCELLED) {
				json = new JSONObject(bytes.toString("UTF-8"));
				// getLong throws JSONException when "timestamp" is missing, so such a file ends as
				// ERROR and surfaces as an IOException.
				timestamp = json.getLong("timestamp");
				state = TaskState.DONE;
			}
		} catch (JSONException e) {
			state = TaskState.ERROR;
			throw new IOException(e);
		} catch (IOException e) {
			state = TaskState.ERROR;
			throw e;
		} finally {
			if (in != null) {
				// Runs on every path, including cancel and error.
				in.close();
			}
		}
	}

	/**
	 * Writes the playlist, stamped with the current time.
	 */
	void write(DataOutputStream os) throws IOException {
		try {
			timestamp = System.currentTimeMillis();
			json = playlist.toJson();
			json.put("timestamp", timestamp);
			// Encodes UTF-8 to match the decoding in load; the stream is neither flushed nor
			// closed here, which is left to the caller.
			os.write(json.toString().getBytes("UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/**
	 * True once the load or save was cancelled: a loaded cache is used only while this is false,
	 * and a true result ends a LOAD as CANCELLED_LOADING.
	 */
	boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}
}
