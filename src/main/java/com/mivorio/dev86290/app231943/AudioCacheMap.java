/*
 * Keeps per-episode download and playback state in memory, keyed by url, and moves it in two ways.
 * write and the DataInputStream constructor use the on-disk format of the cache file, while
 * writeToParcel and the Parcel constructor carry the map inside intents. Every setter copies the
 * current entry, or the empty one, into a CacheItemBuilder, changes one field and stores a new
 * item through put, so stored items are replaced, never changed in place. EMPTY is a shared
 * instance with no entries.
 */
package com.mivorio.dev86290.app231943;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The CacheStore of AudioCacheService: one CacheItem per episode url. A setter on a url with no
 * entry creates the entry. The listener hears of every change of an entry's status. The methods
 * are synchronized because CacheRefreshTask uses the cache from a background thread.
 */
public final class AudioCacheMap implements CacheStore, Parcelable {
	public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();
	static final AudioCacheMap EMPTY = new AudioCacheMap();

	private final HashMap<String, CacheItem> entries;
	private CacheListener listener;

	public AudioCacheMap() {
		entries = new HashMap<String, CacheItem>();
	}

	/**
	 * Reads in the order writeToParcel writes: a count, then for each entry its key followed by
	 * the item's own parcel form. The listener is not carried across.
	 */
	AudioCacheMap(final Parcel in) {
		this();
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String key = in.readString();
			entries.put(key, new CacheItem(in));
		}
	}

	/**
	 * Reads what write(DataOutputStream) wrote.
	 */
	AudioCacheMap(final DataInputStream in) throws IOException {
		this();
		// The stream must start with an entry count. A stream that ends early throws an
		// IOException to the caller, which then gets no partial map.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			String key = in.readUTF();
			CacheItemBuilder builder = new CacheItemBuilder();
			builder.progress = in.readInt();
			builder.status = CacheStatus.valueOf(in.readUTF());
			builder.downloaded = in.readBoolean();
			builder.filePath = in.readUTF();
			entries.put(key, builder.build());
		}
	}

	/**
	 * Field order must match the DataInputStream constructor: key, progress, status name,
	 * downloaded, filePath. Status is saved by name, so renaming a CacheStatus constant makes
	 * files written earlier unreadable.
	 */
	synchronized void write(final DataOutputStream out) throws IOException {
		out.writeInt(entries.size());
		for (Map.Entry<String, CacheItem> entry : entries.entrySet()) {
			CacheItem item = entry.getValue();
			out.writeUTF(entry.getKey());
			out.writeInt(item.progress);
			out.writeUTF(item.status.name());
			out.writeBoolean(item.downloaded);
			out.writeUTF(item.filePath);
		}
	}

	/**
	 * put is called only from synchronized setters, so it runs under the map's lock. The listener
	 * fires only when the status differs: setProgress keeps the status and never notifies, while
	 * setStatus(url, PLAYING) on a STOPPED entry does. A new url is compared against the empty
	 * item's status.
	 */
	private void put(final String key, final CacheItemBuilder builder) {
		CacheStatus previous = getEntry(key).status;
		entries.put(key, builder.build());
		if (listener != null && builder.status != previous) {
			listener.onStatusChanged(key, builder.status);
		}
	}

	@Override
	public synchronized boolean isCached(final String key) {
		return getEntry(key).isCached();
	}

	/**
	 * The download folder: the Podcasts folder of the external storage.
	 */
	@Override
	public String getDownloadFolder() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).getAbsolutePath();
	}

	@Override
	public synchronized CacheItem getEntry(final String key) {
		CacheItem item = entries.get(key);
		// A missing url gets CacheItem.empty() instead of null, so setters start from default
		// values.
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public synchronized void setListener(final CacheListener listener) {
		this.listener = listener;
	}

	@Override
	public synchronized void setProgress(final String key, final int progress) {
		CacheItemBuilder builder = new CacheItemBuilder(getEntry(key));
		builder.progress = progress;
		put(key, builder);
	}

	@Override
	public synchronized void setItemState(final String key, final int progress, final CacheStatus status) {
		CacheItemBuilder builder = new CacheItemBuilder(getEntry(key));
		builder.progress = progress;
		builder.status = status;
		put(key, builder);
	}

	@Override
	public synchronized void setStatus(final String key, final CacheStatus status) {
		CacheItemBuilder builder = new CacheItemBuilder(getEntry(key));
		builder.status = status;
		put(key, builder);
	}

	@Override
	public synchronized void setPath(final String key, final String path) {
		CacheItemBuilder builder = new CacheItemBuilder(getEntry(key));
		builder.filePath = path;
		put(key, builder);
	}

	@Override
	public synchronized void setDownloaded(final String key, final boolean downloaded) {
		CacheItemBuilder builder = new CacheItemBuilder(getEntry(key));
		builder.downloaded = downloaded;
		put(key, builder);
	}

	@Override
	public synchronized boolean hasKey(final String key) {
		// Unlike getEntry, this tells a url with no entry apart from one whose entry holds default
		// values.
		return entries.containsKey(key);
	}

	/**
	 * The saved play position in ms; 0 for a url with no entry.
	 */
	@Override
	public synchronized int getProgress(final String key) {
		return getEntry(key).progress;
	}

	@Override
	public synchronized String getFilePath(final String key) {
		return getEntry(key).filePath;
	}

	@Override
	public synchronized CacheStatus getStatus(final String key) {
		return getEntry(key).status;
	}

	@Override
	public synchronized String getPath(final String key) {
		// Returns the same field as getFilePath.
		return getEntry(key).filePath;
	}

	/**
	 * The path the url's file gets in the download folder, named as FileDownloader names a file
	 * from its url.
	 */
	@Override
	public String getDownloadPath(final String key) {
		// guessFileName takes the name from the url. For example, a url ending in /ep12.mp3 gives
		// ep12.mp3 inside the Podcasts folder.
		return new File(getDownloadFolder(), URLUtil.guessFileName(key, null, null)).getAbsolutePath();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public synchronized void writeToParcel(final Parcel out, final int flags) {
		// The method is synchronized, so the count written matches the entries that follow even
		// while another thread sets values.
		out.writeInt(entries.size());
		for (Map.Entry<String, CacheItem> entry : entries.entrySet()) {
			out.writeString(entry.getKey());
			entry.getValue().writeToParcel(out, flags);
		}
	}
}
