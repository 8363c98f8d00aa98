/*
 * Reads the photo url, title and optional description from its intent, then requests the photo
 * through a Volley ImageLoader backed by BitmapLruCache; PhotoLoadListener passes the bitmap back
 * into onPhotoLoaded. The bitmap is kept for the wallpaper item, while saving fetches the url
 * again through PhotoDownloadTask. onDestroy cancels the request and stops this screen's own
 * queue.
 */
package com.mivorio.dev86290.app231943;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.IOException;

/**
 * Shows one feed photo in a zoom view, titled with the entry's title. The PHOTO_TEXT,
 * PHOTO_DOWNLOAD and PHOTO_WALLPAPER extras each turn on an options item: the entry's text in a
 * sliding panel, saving the photo, and setting it as the wallpaper.
 */
public class RSSPhotoContentActivity extends SherlockActivity {
	public static final String PHOTO_URL = "PHOTO_URL";
	public static final String PHOTO_TITLE = "PHOTO_TITLE";
	public static final String PHOTO_DESCRIPTION = "PHOTO_DESCRIPTION";
	public static final String PHOTO_TEXT = "PHOTO_TEXT";
	public static final String PHOTO_DOWNLOAD = "PHOTO_DOWNLOAD";
	public static final String PHOTO_WALLPAPER = "PHOTO_WALLPAPER";

	private ImageViewTouch photoView = null;
	private SlidingPanel textPanel = null;
	private boolean textOpen = false;

	private String photoUrl = null;
	/**
	 * Null until onPhotoLoaded; applyWallpaper checks it.
	 */
	private Bitmap photo = null;
	/**
	 * Each screen has its own queue, created in onCreate and stopped in onDestroy.
	 */
	private RequestQueue requestQueue = null;
	private ImageLoader.ImageContainer photoRequest = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_content);
		photoView = (ImageViewTouch) findViewById(R.id.photo);
		textPanel = (SlidingPanel) findViewById(R.id.text_panel);

		photoUrl = getIntent().getStringExtra(PHOTO_URL);
		getSupportActionBar().setTitle(getIntent().getStringExtra(PHOTO_TITLE));
		String description = getIntent().getStringExtra(PHOTO_DESCRIPTION);
		// Html.fromHtml renders the description's markup; without a description the text view
		// keeps what the layout gave it.
		if (description != null) {
			((TextView) findViewById(R.id.photo_text)).setText(Html.fromHtml(description));
		}

		requestQueue = Volley.newRequestQueue(this);
		ImageLoader imageLoader = new ImageLoader(requestQueue, BitmapLruCache.getInstance());
		// The container is kept so onDestroy can cancel the request; a photo already in the cache
		// can arrive at once through the listener's immediate response.
		photoRequest = imageLoader.get(photoUrl, new PhotoLoadListener(this));
	}

	@Override
	protected void onDestroy() {
		// Cancelling before the queue stops keeps a late response from calling onPhotoLoaded on a
		// destroyed screen.
		photoRequest.cancelRequest();
		requestQueue.stop();
		super.onDestroy();
	}

	// Called by PhotoLoadListener once the photo has arrived.
	final void onPhotoLoaded(Bitmap bitmap) {
		photo = bitmap;
		photoView.setImage(new ImageHolder(bitmap), true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.photo_content_options_menu, menu);
		// Each item shows only when its boolean extra is true; a missing extra counts as false, so
		// an intent without these extras shows none of the three.
		menu.findItem(R.id.photo_menu_text).setVisible(getIntent().getBooleanExtra(PHOTO_TEXT, false));
		menu.findItem(R.id.photo_menu_download).setVisible(getIntent().getBooleanExtra(PHOTO_DOWNLOAD, false));
		menu.findItem(R.id.photo_menu_wallpaper).setVisible(getIntent().getBooleanExtra(PHOTO_WALLPAPER, false));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.photo_menu_text:
				// The open state is tracked here rather than read from the panel, so taps
				// alternate, starting from closed.
				textOpen = !textOpen;
				textPanel.setOpen(textOpen, true);
				return true;
			case R.id.photo_menu_download:
				// Downloads by url instead of saving the bitmap already shown, so it also works
				// before the photo has loaded on this screen.
				new PhotoDownloadTask(this).execute(photoUrl);
				return true;
			case R.id.photo_menu_wallpaper:
				applyWallpaper();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void applyWallpaper() {
		boolean set = false;
		// Until the photo has arrived there is nothing to set.
		if (photo != null) {
			try {
				// If setBitmap throws IOException, set stays false and the not-set toast is shown.
				WallpaperManager.getInstance(this).setBitmap(photo);
				set = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// One toast covers both a photo that has not arrived and a failed set.
		Toast.makeText(this, set ? R.string.wallpaper_set : R.string.wallpaper_not_set, Toast.LENGTH_SHORT).show();
	}
}
