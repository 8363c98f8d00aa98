package com.mivorio.dev86290.app231943;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/** Task for reading a live stream's name (its icy-name header).<br />    <br />	Calls back to an <code>ItemInfoCallback</code> instance. */
public final class TextInfoTask extends AsyncTask implements CancelableRequest {
	private ItemInfoCallback callback;
	
	public TextInfoTask(final ItemInfoCallback callback){
		this.callback = callback;
	}
	
	/**
	 * Only the headers are read, and the connection is closed before the stream's body is taken.
	 * Gives null when the URL cannot be reached or sends no name.
	 */
	private static String readName(final String url){
		try {
			final URLConnection connection = new URL(url).openConnection();
			try {
				return connection.getHeaderField("icy-name");
			}
			finally {
				if (connection instanceof HttpURLConnection){
					((HttpURLConnection) connection).disconnect();
				}
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return readName((String) params[0]);
	}
	
	@Override
	protected final void onCancelled(){
		callback = null;
	}
	
	@Override
	protected final void onPostExecute(final Object result){
		if (!isCancelled()){
			if (callback != null){
				callback.onInfoLoaded((String) result);
			}
		}
	}
}
