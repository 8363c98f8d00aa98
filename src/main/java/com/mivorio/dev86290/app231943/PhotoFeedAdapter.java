/*
 * Adds a thumbnail to each feed row: after the parent binds the row, the row's thumbnail url is
 * handed to a NetworkImageView together with one ImageLoader shared by every instance.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

/**
 * Feed adapter that also shows each entry's thumbnail, loaded through the Volley ImageLoader set
 * last with setImageLoader.
 */
public class PhotoFeedAdapter extends FeedAdapter {
	/**
	 * Static, so every adapter uses the same loader; it must be set before rows are bound, since
	 * bindView passes whatever is set, null included.
	 */
	private static ImageLoader imageLoader = null;

	public PhotoFeedAdapter(Context context, Cursor c, int layoutResId) {
		super(context, c, layoutResId);
	}

	public static void setImageLoader(ImageLoader loader) {
		imageLoader = loader;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		super.bindView(view, context, cursor);
		NetworkImageView thumbnail = (NetworkImageView) view.findViewById(R.id.thumbnail);
		// Reads the thumbnail_url column of the cursor's current row; the row layout must contain
		// a NetworkImageView with the id thumbnail.
		thumbnail.setImageUrl(cursor.getString(cursor.getColumnIndex(RSSActivityBase.COLUMN_THUMBNAIL_URL)), imageLoader);
	}
}
