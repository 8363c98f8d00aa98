/*
 * Fetches the feed off the main thread. doInBackground takes the feed URL as params[0], opens an
 * HTTP connection and streams the body into parse, which adds rows to a fresh MatrixCursor.
 * onPostExecute then runs on the main thread and passes that cursor to the activity's
 * onFeedLoaded. The input stream is always closed and the connection always disconnected, even
 * when parsing throws.
 */
package com.mivorio.dev86290.app231943;

import android.database.MatrixCursor;
import android.os.AsyncTask;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an RSS 2.0 feed and reads its items with a photo into a MatrixCursor with
 * RSSActivityBase.COLUMNS, then hands the cursor to the activity. A feed that cannot be fetched
 * or read gives the items read so far, so none when the fetch fails.
 */
final class FeedLoadTask extends AsyncTask {
	/**
	 * Namespace URI of the media elements; with namespace processing on, media:content and
	 * media:thumbnail are matched by this URI and not by their prefix.
	 */
	private static final String MEDIA_NAMESPACE = "http://search.yahoo.com/mrss/";

	/**
	 * Activity that receives the cursor; the task holds it for its whole run.
	 */
	private final RSSActivityBase activity;

	FeedLoadTask(RSSActivityBase activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// Created before the fetch, so the result is never null: a failure returns it with
		// whatever rows were already added.
		MatrixCursor entries = new MatrixCursor(RSSActivityBase.COLUMNS);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL((String) params[0]).openConnection();
			InputStream in = conn.getInputStream();
			try {
				parse(in, entries);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return entries;
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.onFeedLoaded((MatrixCursor) result);
	}

	/**
	 * The photo is the item's media:content, else its enclosure, and the thumbnail its
	 * media:thumbnail, else the photo.
	 */
	private static void parse(InputStream in, MatrixCursor entries) throws XmlPullParserException, IOException {
		XmlPullParser parser = Xml.newPullParser();
		// Needed so that getNamespace returns the URI and getName the bare local name; without it
		// the media elements would never match.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		// A null encoding lets the parser take it from the XML declaration.
		parser.setInput(in, null);

		// Values collected for the current item; all are reset at each item start, so nothing
		// carries over from one item to the next.
		boolean inItem = false;
		String title = "";
		String description = "";
		String photoUrl = null;
		String thumbnailUrl = null;
		String enclosureUrl = null;

		int event = parser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("item".equals(name)) {
					inItem = true;
					title = "";
					description = "";
					photoUrl = null;
					thumbnailUrl = null;
					enclosureUrl = null;
				} else if (inItem && MEDIA_NAMESPACE.equals(parser.getNamespace())) {
					if ("content".equals(name)) {
						photoUrl = parser.getAttributeValue(null, "url");
					} else if ("thumbnail".equals(name)) {
						thumbnailUrl = parser.getAttributeValue(null, "url");
					}
				} else if (inItem && "".equals(parser.getNamespace())) {
					if ("title".equals(name)) {
						// nextText leaves the parser on the element's end tag, so the next() at
						// the bottom of the loop continues after it.
						title = parser.nextText();
					} else if ("description".equals(name)) {
						description = parser.nextText();
					} else if ("enclosure".equals(name)) {
						enclosureUrl = parser.getAttributeValue(null, "url");
					}
				}
			} else if (event == XmlPullParser.END_TAG && "item".equals(parser.getName())) {
				inItem = false;
				// Example: an item with only an enclosure ends up with photoUrl and thumbnailUrl
				// both set to the enclosure's url.
				if (photoUrl == null) {
					photoUrl = enclosureUrl;
				}
				if (thumbnailUrl == null) {
					thumbnailUrl = photoUrl;
				}
				// Items without a photo have nothing to show in a photo feed.
				if (photoUrl != null) {
					// The first column is the row count before adding, so kept items are numbered
					// 0, 1, 2 in feed order and skipped items leave no gaps.
					entries.addRow(new Object[] { Integer.valueOf(entries.getCount()), title, description, photoUrl,
							thumbnailUrl });
				}
			}
			event = parser.next();
		}
	}
}
