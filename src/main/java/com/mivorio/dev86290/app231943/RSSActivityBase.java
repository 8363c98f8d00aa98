/*
 * A template for feed screens: onCreate sets the title and starts a load, and FeedLoadTask calls
 * onFeedLoaded, which keeps the cursor, has the subclass build and install its adapter and then
 * runs onAfterLoad. The subclass supplies the feed url, the title, the adapter, the detail screen
 * and the switches for content, downloads and the empty state. The click handlers read the row at
 * the clicked position from the same cursor, so positions must follow the cursor's order.
 */
package com.mivorio.dev86290.app231943;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;

/**
 * Loads the RSS feed at getFeedUrl() and hands its entries, as a Cursor with the COLUMNS below, to
 * the adapter the subclass creates. A click opens the entry in getDetailActivity(); a long click
 * saves the entry's photo when downloads are enabled.
 */
public abstract class RSSActivityBase extends SherlockActivity {
	static final String COLUMN_ID = "_id";
	static final String COLUMN_TITLE = "title";
	static final String COLUMN_DESCRIPTION = "description";
	static final String COLUMN_PHOTO_URL = "photo_url";
	static final String COLUMN_THUMBNAIL_URL = "thumbnail_url";
	/**
	 * The column names shared by the feed cursor, the adapters and the click handlers, which all
	 * look columns up by name.
	 */
	static final String[] COLUMNS = { COLUMN_ID, COLUMN_TITLE, COLUMN_DESCRIPTION, COLUMN_PHOTO_URL,
			COLUMN_THUMBNAIL_URL };

	/**
	 * Null until the first load finishes and replaced by each reload, so clicks always read the
	 * latest feed.
	 */
	private Cursor entries = null;

	protected abstract ContentMode getContentMode();

	protected abstract FeedAdapter createAdapter(Cursor c);

	protected abstract void addPhotoExtras(Intent i);

	protected abstract void setAdapter(FeedAdapter adapter);

	protected abstract boolean isDownloadEnabled();

	protected abstract boolean isEmptyStateShown();

	protected abstract String getFeedUrl();

	protected abstract int getItemLayout();

	// The list the feed is shown in, or null when it is not shown in a list.
	protected abstract ListView getListView();

	protected abstract String getFeedTitle();

	protected abstract void onBeforeLoad();

	protected abstract void onAfterLoad();

	protected abstract Class getDetailActivity();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(getFeedTitle());
		loadFeed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A screen left showing its empty state tries the feed again.
		if (isEmptyStateShown()) {
			loadFeed();
		}
	}

	final void loadFeed() {
		onBeforeLoad();
		// The load is asynchronous: onBeforeLoad runs now, and onAfterLoad runs only when
		// onFeedLoaded is called back.
		new FeedLoadTask(this).execute(getFeedUrl());
	}

	// Called by FeedLoadTask with the feed's entries; a feed that could not be read gives none.
	final void onFeedLoaded(Cursor c) {
		entries = c;
		// Each load builds a new adapter instead of giving the old one a new cursor.
		setAdapter(createAdapter(c));
		onAfterLoad();
	}

	protected void doItemClick(int position) {
		entries.moveToPosition(position);
		Intent i = new Intent(this, getDetailActivity());
		// Every extra is read from the row at position, so moveToPosition must come first; without
		// a description the photo screen leaves its text view unchanged.
		i.putExtra(RSSPhotoContentActivity.PHOTO_URL, entries.getString(entries.getColumnIndex(COLUMN_PHOTO_URL)));
		i.putExtra(RSSPhotoContentActivity.PHOTO_TITLE, entries.getString(entries.getColumnIndex(COLUMN_TITLE)));
		if (getContentMode() == ContentMode.SHOW_RSS_CONTENT) {
			i.putExtra(RSSPhotoContentActivity.PHOTO_DESCRIPTION, entries.getString(entries.getColumnIndex(COLUMN_DESCRIPTION)));
		}
		// The subclass adds its extras last, so with the same key it can override any extra set
		// above.
		addPhotoExtras(i);
		startActivity(i);
	}

	protected void doItemLongClick(int position) {
		if (isDownloadEnabled()) {
			entries.moveToPosition(position);
			// The full photo url is downloaded, not the thumbnail; when downloads are disabled a
			// long click does nothing.
			new PhotoDownloadTask(this).execute(entries.getString(entries.getColumnIndex(COLUMN_PHOTO_URL)));
		}
	}
}
