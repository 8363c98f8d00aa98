/*
 * Callback receiving remote and user playlists together in one update.
 */
package com.mivorio.dev86290.app231943;

import java.util.List;

public interface PlaylistUpdateListener {
    void updatePlaylists(List<Playlist> remotePlaylists, List<Playlist> userPlaylists);
}
