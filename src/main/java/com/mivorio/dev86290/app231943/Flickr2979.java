/*
 * Shows an RSS photo feed as a four-column grid and plugs into RSSActivityBase through overrides
 * that supply the feed URL, item layout, detail activity, adapter and photo extras. createAdapter
 * builds a Volley ImageLoader backed by BitmapLruCache once per activity and hands it to
 * PhotoFeedAdapter. onCreate sets up the grid and a GridLayoutListener before calling
 * super.onCreate. setAdapter only attaches the adapter to the grid once mLaidOut is true. Grid
 * clicks and long presses delegate to the base doItemClick and doItemLongClick.
 */
package com.mivorio.dev86290.app231943;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class Flickr2979 extends RSSActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	@Override
	protected final ContentMode getContentMode() {
		return ContentMode.SHOW_RSS_CONTENT;
	}
	
	@Override
	protected final FeedAdapter createAdapter(Cursor c) {
		// Built once per activity instance and reused when the base creates a new adapter for a
		// new cursor.
		if (this.imageLoader == null) {
			RequestQueue requestQueue = Volley.newRequestQueue(this);
			this.imageLoader = new ImageLoader(requestQueue, BitmapLruCache.getInstance());
		}
		PhotoFeedAdapter adapter = new PhotoFeedAdapter(this, c, getItemLayout());
		// A static setter, so the loader is shared by every PhotoFeedAdapter, not just the one
		// created here.
		PhotoFeedAdapter.setImageLoader(this.imageLoader);
		return adapter;
	}
	
	@Override
	protected final void addPhotoExtras(Intent i) {
		// A null intent is ignored; otherwise all three photo options are switched on for the
		// detail screen.
		if (i != null) {
			i.putExtra("PHOTO_WALLPAPER", true);
			i.putExtra("PHOTO_DOWNLOAD", true);
			i.putExtra("PHOTO_TEXT", true);
		}
	}

	@Override
	protected final void setAdapter(FeedAdapter adapter) {
		mAdapter = adapter;

		// While mLaidOut is false the adapter is only stored in mAdapter. It is not attached to
		// the grid yet.
		if (mGridView != null && mLaidOut) {
			mGridView.setAdapter(mAdapter);
		}
	}
	
	@Override
	protected final boolean isDownloadEnabled() {
		return true;
	}

	@Override
	protected final boolean isEmptyStateShown() {
		return mbEmptyStateShown;
	}
	
	@Override
	protected final String getFeedUrl() {
		return getString(R.string.Flickr2979_rss_feed_url);
	}
	
	@Override
	protected final int getItemLayout() {
		// Picks the text variant only when mbTextLayout is true; it is private and starts false.
		return mbTextLayout ? R.layout.photo_feed_entry_text : R.layout.photo_feed_entry;
	}
	
	@Override
	protected final ListView getListView() {
		// No ListView here; items are shown in mGridView.
		return(null);
	}

	@Override
	protected final String getFeedTitle() {
		return "RSS Photo Feed";
	}
		
	@Override
	protected final void onBeforeLoad() {
	}

	@Override
	protected final void onAfterLoad() {
	}

	@Override
	protected final Class getDetailActivity() {
		// Opened for a selected item; it receives the extras set by addPhotoExtras.
		return RSSPhotoContentActivity.class;
	}
	
	// Member variables
	private final int mColumns = 4;
	private final boolean mbShowTitles = true;
	private final boolean mbShowThumbnails = true;
	private final boolean mbShowDescriptions = true;
	
	/**
	 * Stays null if photo_feed_grid has no gridview id, and then setAdapter only stores the
	 * adapter.
	 */
	private GridView mGridView = null;
	/**
	 * Package-visible and reset to false in onCreate; setAdapter attaches the adapter only once it
	 * is true.
	 */
	boolean mLaidOut = false;

	private boolean mbAutoLoad = true;
	
	private boolean mbEmptyStateShown = false;

	/**
	 * Holds the latest adapter even before the grid is laid out.
	 */
	FeedAdapter mAdapter = null;
	private boolean mbTextLayout = false;

	private int mLastPosition = 0;
	private int mSavedPosition = 0;

	int mVisibleCount = 0;
	int mTotalCount = 0;

	private ImageLoader imageLoader = null;
	
    @Override
    public void onSaveInstanceState(Bundle bundle) {
    	super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	MenuInflater inflater = getSupportMenuInflater();
    	inflater.inflate(R.menu.rss_list_options_menu, menu);
    	return (super.onCreateOptionsMenu(menu));
    }
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		doItemClick(position);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		doItemLongClick(position);
		// Returning true consumes the long press, so no item click follows it.
		return(true);
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) {
		// Layout and grid are set up before super.onCreate, so an adapter set during the base
		// onCreate finds mGridView.
		this.setContentView(R.layout.photo_feed_grid);
		
		mLaidOut = false;

		mGridView = (GridView)findViewById(R.id.gridview);
		if (mGridView != null) {
			mGridView.setOnItemClickListener(this);
			mGridView.setOnItemLongClickListener(this);

			mGridView.setNumColumns(mColumns);
			// The listener gets this activity so it can act on the grid's fields once layout
			// happens.
			mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new GridLayoutListener(this));
		}

		super.onCreate(savedInstanceState);
	}
}
