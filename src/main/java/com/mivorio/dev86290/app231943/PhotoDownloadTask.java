/*
 * Fetches one photo over HTTP on a background thread, writes it to a file and then reports on the
 * main thread with a toast. doInBackground returns the saved File, or null after any IOException,
 * and onPostExecute picks its message from that value alone. The connection is disconnected on
 * every path, whether the save worked or not.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves the photo at the given url, under its own file name, to the pictures folder of external
 * storage, or to the app's files when external storage is not mounted, and toasts where it went.
 */
final class PhotoDownloadTask extends AsyncTask {
	private final Context context;

	PhotoDownloadTask(Context context) {
		// The application context is kept so the task, which can outlive the screen that started
		// it, does not hold that screen; it is all getString and Toast need.
		this.context = context.getApplicationContext();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		File file = null;
		HttpURLConnection conn = null;
		try {
			// params[0] must be a String url; a malformed one throws MalformedURLException, an
			// IOException, and so ends in the null result.
			URL url = new URL((String) params[0]);
			conn = (HttpURLConnection) url.openConnection();
			InputStream in = conn.getInputStream();
			File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
					? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
					: context.getFilesDir();
			dir.mkdirs();
			file = new File(dir, new File(url.getPath()).getName());
			FileFetcher.save(in, file);
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			// A part-written file is not a saved photo; nothing is written before the photo is fetched.
			if (file != null) {
				file.delete();
			}
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A null result means the fetch or the save threw; a saved file's path is put into the
		// photo_saved string.
		String message = result != null
				? context.getString(R.string.photo_saved, ((File) result).getPath())
				: context.getString(R.string.photo_not_saved);
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
