/*
 * A builder for Playlist: the setters fill package-visible fields that the Playlist constructor
 * copies directly, and setTracks supplies four parallel arrays that build turns into AudioItems.
 * build marks itself RUNNING and then DONE, unless cancel came meanwhile; in that case it still
 * returns a playlist, holding only the tracks made before the cancel. isPending, isExecuting and
 * isCancelled read the volatile state from any thread.
 */
package com.mivorio.dev86290.app231943;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist: build() makes one track of each entry of the track arrays (file url, title,
 * description and track type, an AudioSourceType name). Without tracks it makes an empty playlist,
 * which the playlist manager expands later. cancel() stops a build between tracks.
 */
final class PlaylistExpander {
	String id;
	String name;
	/**
	 * These four start as empty strings, so a playlist built without setting them never holds null
	 * for them.
	 */
	String description = "";
	String author = "";
	String imageUrl = "";
	String category = "";
	String episodeClass;
	RepeatMode repeatMode = RepeatMode.OFF;
	PlayOrder order = PlayOrder.SEQUENTIAL;
	/**
	 * Starts empty, so build without setTracks makes a playlist with no tracks; the other three
	 * arrays are read only when files has entries.
	 */
	private String[] files = new String[0];
	private String[] titles;
	private String[] descriptions;
	private String[] types;
	private volatile TaskState state = TaskState.PENDING;

	/**
	 * The playlist is named after the context's class.
	 */
	PlaylistExpander(Context context) {
		// Only the name is set here; id stays null until setFileName.
		setContext(context);
	}

	PlaylistExpander(String id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * The playlist's file name is its id.
	 */
	PlaylistExpander setFileName(String fileName) {
		id = fileName;
		return this;
	}

	PlaylistExpander setContext(Context context) {
		name = context.getClass().getSimpleName();
		return this;
	}

	/**
	 * MANUAL, the only mode, leaves expanding to the playlist manager.
	 */
	PlaylistExpander setExpandMode(ExpandMode mode) {
		// The argument is ignored; returning this keeps the call chainable.
		return this;
	}

	PlaylistExpander setOrder(PlayOrder order) {
		this.order = order;
		return this;
	}

	PlaylistExpander setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
		return this;
	}

	PlaylistExpander setEpisodeClass(String className) {
		episodeClass = className;
		return this;
	}

	PlaylistExpander setDescription(String description) {
		this.description = description;
		return this;
	}

	PlaylistExpander setAuthor(String author) {
		this.author = author;
		return this;
	}

	PlaylistExpander setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	PlaylistExpander setCategory(String category) {
		this.category = category;
		return this;
	}

	/**
	 * The four arrays are parallel: entry i of each describes track i.
	 */
	PlaylistExpander setTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		// The arrays are kept, not copied; titles, descriptions and types need at least
		// files.length entries, or build throws ArrayIndexOutOfBoundsException.
		this.files = files;
		this.titles = titles;
		this.descriptions = descriptions;
		this.types = types;
		return this;
	}

	Playlist build() {
		state = TaskState.RUNNING;
		List<AudioItem> items = new ArrayList<AudioItem>(files.length);
		// Cancel is checked before each track: with three files and a cancel arriving while track
		// 0 is built, the loop stops at i = 1 and the playlist holds one track.
		for (int i = 0; i < files.length && state != TaskState.CANCELLED; i++) {
			AudioItemBuilder builder = new AudioItemBuilder();
			builder.url = files[i];
			builder.title = titles[i];
			builder.description = descriptions[i];
			// types[i] must be the exact name of an AudioSourceType constant; anything else throws
			// IllegalArgumentException out of build.
			builder.sourceType = AudioSourceType.valueOf(types[i]);
			items.add(builder.build());
		}
		// A cancelled build keeps CANCELLED rather than being overwritten with DONE, so
		// isCancelled stays true for the caller.
		if (state == TaskState.RUNNING) {
			state = TaskState.DONE;
		}
		return new Playlist(this, items);
	}

	boolean isPending() {
		return state == TaskState.PENDING;
	}

	boolean isExecuting() {
		return state == TaskState.RUNNING;
	}

	boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	void cancel() {
		// May be called from another thread; build reads the state before each track.
		state = TaskState.CANCELLED;
	}
}
