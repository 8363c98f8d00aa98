/*
 * Deletes one file off the main thread. doInBackground returns File.delete's result, and
 * onPostExecute passes it to the listener.
 */
package com.mivorio.dev86290.app231943;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the file at the given path in the background and reports the result to the listener.
 */
final class DeleteTask extends AsyncTask<String, Void, Boolean> {
	private final DeleteListener listener;

	DeleteTask(final DeleteListener listener) {
		this.listener = listener;
	}

	@Override
	protected final Boolean doInBackground(final String... paths) {
		// Only the first path is deleted. A missing file gives false.
		return new File(paths[0]).delete();
	}

	@Override
	protected final void onPostExecute(final Boolean deleted) {
		listener.onDeleteResult(deleted);
	}
}
