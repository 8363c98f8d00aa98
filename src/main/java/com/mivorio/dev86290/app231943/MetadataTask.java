/*
 * Reads track metadata from an asset file descriptor on a background thread and hands the
 * resulting TrackInfo to a MetadataListener when done. doInBackground passes the descriptors to
 * extract. extract opens a MediaMetadataRetriever on the descriptor's byte range and calls read.
 * Cancelling drops the listener, and onPostExecute delivers the result only if the task was not
 * cancelled.
 */
package com.mivorio.dev86290.app231943;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.FileDescriptor;
import java.io.IOException;

/** Task for extracting metadata.<br />    <br />	Calls back to a <code>MetadataListener</code> instance. */
public final class MetadataTask extends AsyncTask implements CancelableRequest {
	private MetadataListener listener;
	
	public MetadataTask(final MetadataListener listener){
		this.listener = listener;
	}
	
	private static TrackInfo extract(final AssetFileDescriptor... asset){
		// Only the first descriptor is used, so the array must have at least one element.
		if (asset[0] != null){
			final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			try {
				// Metadata retriever function
				final AssetFileDescriptor assetDescriptor = asset[0];
				final FileDescriptor fileDescriptor = assetDescriptor.getFileDescriptor();
				final long startOffset = assetDescriptor.getStartOffset();
				final long startLength = assetDescriptor.getLength();
				// The offset and length limit reading to the asset's own range within the
				// underlying file.
				retriever.setDataSource(fileDescriptor, startOffset, startLength);
				return read(retriever);
				
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (final RuntimeException e) {
				e.printStackTrace();
			}
			finally {
				// This also runs after the return above, so the retriever is released on every
				// path.
				try {
					retriever.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached when the descriptor is null or when reading threw.
		return TrackInfo.empty();
	}
	
	/** The track info of the retriever's data source, also read by ResourceInfoTask. */
	static TrackInfo read(final MediaMetadataRetriever retriever){
		// When the artist key is missing, the album artist is used instead.
		final TrackInfoBuilder builder = new TrackInfoBuilder()
		.title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
		.artist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ? retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) : retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
		.album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
		.year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
		.duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
		.genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE));
		
		return builder.build();
	}
	
	@Override
	protected final Object doInBackground(Object[] params) {
		// The array's runtime type must be AssetFileDescriptor[], or this cast throws.
		return extract((AssetFileDescriptor[]) params);
	}
	
	@Override
	protected final void onCancelled(){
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
