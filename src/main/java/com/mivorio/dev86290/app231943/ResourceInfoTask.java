/*
 * An AsyncTask that takes the path or URL as params[0] in doInBackground and reads it with
 * MediaMetadataRetriever and MetadataTask.read. Its onPostExecute hands the TrackInfo to the
 * listener on the main thread, unless the task was cancelled first.
 */
package com.mivorio.dev86290.app231943;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.webkit.URLUtil;

import java.io.IOException;
import java.util.HashMap;

/** Task for extracting metadata from a file path or a network URL.<br />    <br />	Calls back to a <code>MetadataListener</code> instance. */
public final class ResourceInfoTask extends AsyncTask implements CancelableRequest {
	private MetadataListener listener;
	
	public ResourceInfoTask(final MetadataListener listener){
		this.listener = listener;
	}
	
	/**
	 * A failed extraction gives TrackInfo.empty(), not null, as in MetadataTask.
	 */
	private static TrackInfo extract(final String url){
		final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			// Network URLs use the overload that takes request headers, here none; local paths use
			// the plain one.
			if (URLUtil.isNetworkUrl(url)){
				retriever.setDataSource(url, new HashMap<String, String>());
			}
			else {
				retriever.setDataSource(url);
			}
			return MetadataTask.read(retriever);
		} catch (final RuntimeException e) {
			e.printStackTrace();
		}
		finally {
			try {
				// The finally releases the retriever on every path, including the successful
				// return above.
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return TrackInfo.empty();
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return extract((String) params[0]);
	}
	
	@Override
	protected final void onCancelled(){
		// Dropping the listener on cancel means no callback can reach it afterwards.
		listener = null;
	}
	
	@Override
	protected final void onPostExecute(final Object result){
		if (!isCancelled()){
			if (listener != null){
				listener.onMetadata((TrackInfo) result);
			}
		}
	}
}
