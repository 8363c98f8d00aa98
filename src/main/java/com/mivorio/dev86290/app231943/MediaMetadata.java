/*
 * Plain holder of track text fields and an extras list, all starting out empty rather than null,
 * tied to its owner.
 */
package com.mivorio.dev86290.app231943;

import java.util.ArrayList;
import java.util.List;

final class MediaMetadata {
	final MetadataOwner owner;
	
	String title;
	
	String artist;
	
	String album;
	
	String genre;
	
	List extras;
	
	MediaMetadata(final MetadataOwner owner){
		this.owner = owner;
		title = "";
		artist = "";
		album = "";
		genre = "";
		extras = new ArrayList();
	}
	
}
