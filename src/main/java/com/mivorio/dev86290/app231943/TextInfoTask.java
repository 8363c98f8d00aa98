/*
 * An AsyncTask that runs StreamMetadata.read in doInBackground and calls the callback on the main
 * thread; the call is skipped after cancellation, since onCancelled clears the callback.
 */
package com.mivorio.dev86290.app231943;

import android.os.AsyncTask;

/** Task for reading a live stream's name (its icy-name header).<br />    <br />	Calls back to an <code>ItemInfoCallback</code> instance. */
public final class TextInfoTask extends AsyncTask implements CancelableRequest {
	private ItemInfoCallback callback;
	
	public TextInfoTask(final ItemInfoCallback callback){
		this.callback = callback;
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		// Gives "" when the read failed, from the EMPTY instance, and null when the stream sent no
		// icy-name.
		return StreamMetadata.read((String) params[0]).name;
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
