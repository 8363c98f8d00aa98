/*
 * Describes one playable track: its url, display text, source type and duration. It travels
 * between the screens and AudioService inside intents. Every field is final and set only from an
 * AudioItemBuilder or a Parcel. The is* methods derive playback choices from sourceType and url
 * alone.
 */
package com.mivorio.dev86290.app231943;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One track of a playlist. AudioItemBuilder makes it and copies its fields for edits. Two items
 * are the same track when their urls are equal.
 */
public final class AudioItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new AudioItemCreator();

	final String url;
	final String title;
	final String artist;
	final AudioSourceType sourceType;
	final String album;
	final String imageUrl;
	final String description;
	/** In seconds; 0 when unknown. */
	final int duration;

	AudioItem(AudioItemBuilder builder) {
		url = builder.url;
		title = builder.title;
		artist = builder.artist;
		sourceType = builder.sourceType;
		album = builder.album;
		imageUrl = builder.imageUrl;
		description = builder.description;
		duration = builder.duration;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	AudioItem(Parcel in) {
		// The order here must match writeToParcel field for field, so changing one needs the same
		// change in the other.
		url = in.readString();
		title = in.readString();
		artist = in.readString();
		// sourceType travels as its constant name. writeToParcel therefore needs a non-null
		// sourceType, and this reads it back with valueOf.
		sourceType = AudioSourceType.valueOf(in.readString());
		album = in.readString();
		imageUrl = in.readString();
		description = in.readString();
		duration = in.readInt();
	}

	static AudioItem empty() {
		return new AudioItemBuilder().build();
	}

	static boolean isSameItem(AudioItem item1, AudioItem item2) {
		// A null item on either side gives false. Two items whose urls are both null count as the
		// same track, since TextUtils.equals treats two nulls as equal.
		return item1 != null && item1.isSameAs(item2);
	}

	boolean isSameAs(AudioItem item) {
		return item != null && TextUtils.equals(url, item.url);
	}

	public String getUrl() {
		return url;
	}

	public String getUri() {
		return getUrl();
	}

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * An item holds no date of its own (none of the fields the builder copies is one), so there
	 * is none to show.
	 */
	public String getDate() {
		return "";
	}

	public String getPubDate() {
		return getDate();
	}

	public int getDuration() {
		return duration;
	}

	AudioSourceType getTrackType() {
		return sourceType;
	}

	AudioSourceType getMedia() {
		return sourceType;
	}

	boolean hasMedia() {
		// A null or empty url means there is nothing to play.
		return url != null && url.length() > 0;
	}

	/**
	 * Only a remote episode can be downloaded to the cache; a live stream can't.
	 */
	boolean isDownloadable() {
		return sourceType == AudioSourceType.URI;
	}

	boolean isStream() {
		// This method and isLocal call through sourceType, so they need it non-null.
		return sourceType.isLiveStream();
	}

	boolean isLocal() {
		return sourceType.isLocal();
	}

	boolean isFile() {
		return sourceType == AudioSourceType.FILE;
	}

	boolean isAsset() {
		return sourceType == AudioSourceType.ASSET;
	}

	/**
	 * The app's own audio resources are its assets.
	 */
	boolean isResource() {
		return isAsset();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(sourceType.name());
		dest.writeString(album);
		dest.writeString(imageUrl);
		dest.writeString(description);
		dest.writeInt(duration);
	}
}
