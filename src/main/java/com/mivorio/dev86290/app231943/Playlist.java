/*
 * Holds one podcast's ordered tracks, the index of the current track, the repeat mode, the play
 * order and the player's state. It is made in three ways: from a PlaylistExpander with fresh
 * tracks, from a Parcel written by writeToParcel, or from the JSON a PlaylistCache loaded; the
 * last two must read fields in the same order, or under the same keys, as their writers. advance
 * and previous move the index according to the repeat mode, while the play order is only stored
 * and returned here. isSame alone compares instances rather than ids.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracks of one podcast with the current track, repeat mode, play order and playback state.
 * PlaylistExpander builds it; it travels in intents as a Parcelable and is saved as JSON through
 * PlaylistCache. Two playlists are the same playlist when their ids are equal.
 */
public final class Playlist implements Parcelable {
	/**
	 * The CREATOR field Android requires of a Parcelable; playlists are read back from intents
	 * through it.
	 */
	public static final Parcelable.Creator CREATOR = new PlaylistCreator();

	/** Cached answer of exists(); null until it is looked up. */
	private static Boolean expandable;

	final String id;
	final String name;
	final String description;
	final String author;
	final String imageUrl;
	final String category;
	final String ownerClassName;
	final List<AudioItem> items;
	/**
	 * -1 means no current track; from -1, advance on a non-empty playlist moves to index 0.
	 */
	private int currentIndex = -1;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlayOrder orderMode = PlayOrder.SEQUENTIAL;
	private PlaybackState state = PlaybackState.Stopped;

	/**
	 * Starts with no current track and stopped; repeat mode and order come from the expander. The
	 * list is kept as passed, not copied.
	 */
	Playlist(PlaylistExpander expander, List<AudioItem> items) {
		id = expander.id;
		name = expander.name;
		description = expander.description;
		author = expander.author;
		imageUrl = expander.imageUrl;
		category = expander.category;
		ownerClassName = expander.episodeClass;
		repeatMode = expander.repeatMode;
		orderMode = expander.order;
		this.items = items;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	Playlist(Parcel in) {
		id = in.readString();
		name = in.readString();
		description = in.readString();
		author = in.readString();
		imageUrl = in.readString();
		category = in.readString();
		ownerClassName = in.readString();
		currentIndex = in.readInt();
		// valueOf throws IllegalArgumentException for a name that matches no constant; these three
		// names come from the name() calls in writeToParcel.
		repeatMode = RepeatMode.valueOf(in.readString());
		orderMode = PlayOrder.valueOf(in.readString());
		state = PlaybackState.valueOf(in.readString());
		// The count comes before the items, so the loop knows how many AudioItem records follow in
		// the parcel.
		final int count = in.readInt();
		items = new ArrayList<AudioItem>(count);
		for (int i = 0; i < count; i++) {
			items.add(new AudioItem(in));
		}
	}

	/**
	 * Rebuilds a saved playlist from the JSON its cache has loaded (see toJson).
	 */
	Playlist(PlaylistCache cache, Context context) {
		// A missing string key reads as an empty string, currentIndex as -1 and items as an empty
		// list; repeat mode, order and state keep their defaults OFF, SEQUENTIAL and Stopped.
		final JSONObject json = cache.json;
		id = json.optString("id");
		name = json.optString("name");
		description = json.optString("description");
		author = json.optString("author");
		imageUrl = json.optString("imageUrl");
		category = json.optString("category");
		ownerClassName = json.optString("ownerClassName");
		currentIndex = json.optInt("currentIndex", -1);
		final JSONArray array = json.optJSONArray("items");
		final int count = (array != null) ? array.length() : 0;
		items = new ArrayList<AudioItem>(count);
		for (int i = 0; i < count; i++) {
			final JSONObject item = array.optJSONObject(i);
			AudioItemBuilder builder = new AudioItemBuilder();
			builder.url = item.optString("url");
			builder.title = item.optString("title");
			builder.artist = item.optString("artist");
			// A track saved without sourceType is read back as URI.
			builder.sourceType = AudioSourceType.valueOf(item.optString("sourceType", AudioSourceType.URI.name()));
			builder.album = item.optString("album");
			builder.imageUrl = item.optString("imageUrl");
			builder.description = item.optString("description");
			// A missing duration reads as 0.
			builder.duration = item.optInt("duration");
			items.add(builder.build());
		}
	}

	/**
	 * The playlist as PlaylistCache saves it. Repeat mode, play order and playback state are not
	 * saved: a loaded playlist starts stopped and gets them from the screen that loads it.
	 */
	JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		json.put("name", name);
		json.put("description", description);
		json.put("author", author);
		json.put("imageUrl", imageUrl);
		json.put("category", category);
		json.put("ownerClassName", ownerClassName);
		// Saved as it is, so a reloaded playlist is positioned on the same track index.
		json.put("currentIndex", currentIndex);
		JSONArray array = new JSONArray();
		for (AudioItem item : items) {
			JSONObject object = new JSONObject();
			object.put("url", item.url);
			object.put("title", item.title);
			object.put("artist", item.artist);
			object.put("sourceType", item.sourceType.name());
			object.put("album", item.album);
			object.put("imageUrl", item.imageUrl);
			object.put("description", item.description);
			object.put("duration", item.duration);
			array.put(object);
		}
		json.put("items", array);
		return json;
	}

	/**
	 * Whether the context's screen has an expandable playlist: the arrays of its tracks, named
	 * after its class (Podcast3466_track_files for Podcast3466). The answer is looked up once, until
	 * reset().
	 */
	static boolean exists(Context context) {
		if (expandable == null) {
			// getIdentifier returns 0 when the package has no array of that name; the runtime
			// class of the context gives the name, so each screen class looks for its own array,
			// but the first caller's answer holds for all callers until reset().
			expandable = context.getResources().getIdentifier(context.getClass().getSimpleName() + "_track_files", "array", context.getPackageName()) != 0;
		}
		return expandable;
	}

	/**
	 * Forgets the answer of exists(), so the next call looks it up again.
	 */
	static void reset() {
		expandable = null;
	}

	public String getId() {
		return id;
	}

	/**
	 * The simple class name of the screen the playlist was built for.
	 */
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getAuthor() {
		return author;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCategory() {
		return category;
	}

	/**
	 * The class of the screen that shows one track of the playlist.
	 */
	String getOwnerClassName() {
		return ownerClassName;
	}

	/**
	 * What the class names of the screens showing the playlist contain: its name.
	 */
	String getOwnerKey() {
		return getName();
	}

	/**
	 * The folder of the playlist's file name (its id), where its asset tracks are: "Podcast3466"
	 * for "Podcast3466/podcast_playlist".
	 */
	String getFolder() {
		// Example: in "Podcast3466/podcast_playlist" the last slash is at index 11, giving
		// "Podcast3466"; an id without a slash, or a null id, gives an empty folder.
		final int slash = (id != null) ? id.lastIndexOf('/') : -1;
		return (slash != -1) ? id.substring(0, slash) : "";
	}

	public int size() {
		return items.size();
	}

	boolean isValidIndex(int index) {
		return index >= 0 && index < items.size();
	}

	/**
	 * Returns null for an index outside the playlist.
	 */
	AudioItem getItem(int index) {
		// Every lookup by index passes through this check, so -1 or size() gives null rather than
		// an IndexOutOfBoundsException.
		return isValidIndex(index) ? items.get(index) : null;
	}

	/**
	 * The audio cache's key for a track: its url.
	 */
	String getKey(int index) {
		final AudioItem item = getItem(index);
		return (item != null) ? item.getUrl() : null;
	}

	int indexOf(AudioItem item) {
		return items.indexOf(item);
	}

	int indexOf(String url) {
		for (int i = 0; i < items.size(); i++) {
			// TextUtils.equals treats two nulls as equal, so indexOf(null) finds the first track
			// whose url is null.
			if (TextUtils.equals(url, items.get(i).getUrl())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * -1 when there is no current track.
	 */
	int getCurrentIndex() {
		return currentIndex;
	}

	AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	void setCurrent(int index) {
		currentIndex = index;
	}

	boolean isCurrentItem(int index) {
		// -1 is excluded so that, when there is no current track, asking about index -1 still
		// answers false.
		return index != -1 && index == currentIndex;
	}

	boolean isCurrent(int index) {
		return isCurrentItem(index);
	}

	/**
	 * Moves to the next track and returns whether there is a track to play now. When the current
	 * track has ended (AUTOMATIC), ONE_TRACK stays on it. After the last track ALL_TRACKS goes on
	 * with the first; otherwise the playlist stays on the last track and false is returned.
	 */
	boolean advance(AdvanceMode mode) {
		// With ONE_TRACK, an automatic advance keeps the index and returns true so the same track
		// plays again; any other mode falls through and moves on.
		if (mode == AdvanceMode.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) {
			return true;
		}
		// Example with 3 tracks at index 2: next is 3, past the end, so ALL_TRACKS wraps to 0,
		// while OFF and ONE_TRACK return false and stay on 2.
		int next = currentIndex + 1;
		if (next >= items.size()) {
			// The emptiness check keeps ALL_TRACKS from wrapping to index 0 of an empty list.
			if (repeatMode != RepeatMode.ALL_TRACKS || items.isEmpty()) {
				return false;
			}
			next = 0;
		}
		currentIndex = next;
		return true;
	}

	/**
	 * Moves to the track before the current one and returns whether it moved. Before the first
	 * track ALL_TRACKS goes on with the last; otherwise the playlist stays where it is.
	 */
	boolean previous() {
		// Example with 3 tracks at index 0: previous is -1, so ALL_TRACKS wraps to 2 and other
		// modes return false. From -1 the value is -2, which under ALL_TRACKS also wraps to the
		// last track.
		int previous = currentIndex - 1;
		if (previous < 0) {
			if (repeatMode != RepeatMode.ALL_TRACKS || items.isEmpty()) {
				return false;
			}
			previous = items.size() - 1;
		}
		currentIndex = previous;
		return true;
	}

	void setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
	}

	PlayOrder getOrderMode() {
		return orderMode;
	}

	void setOrderMode(PlayOrder order) {
		orderMode = order;
	}

	/**
	 * The state of the player on the current track, set by the audio service.
	 */
	PlaybackState getPlaybackState() {
		return state;
	}

	PlaybackState getState() {
		return getPlaybackState();
	}

	void setPlaybackState(PlaybackState state) {
		this.state = state;
	}

	/**
	 * Whether the given playlist is this playlist, perhaps in another instance or version: whether
	 * their ids are equal.
	 */
	boolean matches(Playlist playlist) {
		// Only ids are compared, so instances with different tracks, index or state still match,
		// and two playlists whose ids are both null match each other.
		return playlist != null && TextUtils.equals(id, playlist.id);
	}

	boolean isSameAs(Playlist playlist) {
		return matches(playlist);
	}

	boolean isSamePlaylist(Playlist playlist) {
		return matches(playlist);
	}

	boolean hasSameItems(Playlist playlist) {
		// Compares ids through matches, as the two methods above it do; the tracks themselves are
		// not compared.
		return matches(playlist);
	}

	/**
	 * Whether the given playlist is this very instance, so it already has this playlist's current
	 * track.
	 */
	boolean isSame(Playlist playlist) {
		return playlist == this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(description);
		dest.writeString(author);
		dest.writeString(imageUrl);
		dest.writeString(category);
		dest.writeString(ownerClassName);
		// The fields must be written in the same order the Parcel constructor reads them; a field
		// added in one place and not the other shifts every read after it.
		dest.writeInt(currentIndex);
		dest.writeString(repeatMode.name());
		dest.writeString(orderMode.name());
		dest.writeString(state.name());
		dest.writeInt(items.size());
		for (AudioItem item : items) {
			// Each item writes itself, and the Parcel constructor reads it back with new
			// AudioItem(in).
			item.writeToParcel(dest, flags);
		}
	}
}
