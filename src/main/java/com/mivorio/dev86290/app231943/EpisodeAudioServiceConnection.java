/*
 * Connects the episode screen to the audio service. On connect it stores the service, marks it
 * bound, refreshes the seek bar and then reconciles playlists. When the screen has its own
 * playlist, it hands that list to the player or adopts the player's matching instance, refreshes
 * the menu and restarts the progress timer for a paused track. Without one, it may adopt the
 * player's playlist and load its current track. Disconnection clears the reference and the flag.
 */
package com.mivorio.dev86290.app231943;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the episode screen to the audio service and reconciles the two playlists.
 */
final class EpisodeAudioServiceConnection
    implements ServiceConnection
{

    EpisodeAudioServiceConnection(Podcast3466_Episode episode)
    {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        // The cast requires a ServiceBinder from the same process. The null check that follows
        // covers getService returning null.
        episode.audioService = (AudioService)((ServiceBinder)binder).getService();
        if(episode.audioService != null)
        {
            episode.audioServiceBound = true;
            episode.updateSeekBar();
            if(episode.playlist != null)
            {
                Playlist playlist = episode.audioService.getPlaylist();
                // An empty player takes this screen's playlist. Identical items mean the player's
                // instance is adopted. A different list replaces it only when the player is not
                // preparing, playing or paused.
                if(playlist == null || playlist.size() == 0)
                {
                    // prepare follows setPlaylist, so the player prepares the list it has just
                    // been given.
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.prepare();
                } else
                if(episode.playlist.hasSameItems(playlist))
                    episode.playlist = playlist;
                else
                if(playlist.getState() != PlaybackState.Preparing && playlist.getState() != PlaybackState.Playing && playlist.getState() != PlaybackState.Paused)
                {
                    // Reached only when the player's list is in none of the three active states.
                    // When it is in one, the screen keeps its own list and the player is
                    // untouched.
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.prepare();
                }
                // Runs in every case where the screen had a playlist, whether or not the player's
                // list was replaced.
                episode.invalidateOptionsMenu();
                // Restarts the progress timer when the player is paused on this episode, so the
                // seek bar shows the paused position.
                if(episode.audioService != null && episode.playlist.getCurrentIndex() == episode.trackIndex && episode.audioService.playbackState == PlaybackState.Paused)
                {
                    // A matching index alone is not enough. isSameAs confirms that the item at
                    // that index is the one the service holds.
                    AudioItem item = episode.playlist.getCurrentItem();
                    if(item != null && item.isSameAs(episode.audioService.getCurrentItem()))
                        episode.startProgressTimer();
                }
            } else
            {
                Playlist playlist = episode.audioService.getPlaylist();
                // With no playlist of its own, the screen adopts the player's playlist and loads
                // its current track. This happens only if status code is 2 and the class name
                // equals the owner class name or contains the owner key.
                if(playlist != null && playlist.size() > 0 && episode.audioService.getPlayerType() == 2)
                {
                    // Example: if the owner key is a substring of this class name, the playlist is
                    // adopted even when getOwnerClassName names another class.
                    String className = episode.getClass().getName();
                    if(className.equals(playlist.getOwnerClassName()) || className.contains(playlist.getOwnerKey()))
                    {
                        episode.playlist = playlist;
                        // The player's current index is used, so the screen shows the track the
                        // player is on.
                        episode.loadTrack(episode.playlist.getCurrentIndex());
                    }
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // Clears the reference so later callers see the service as unbound.
        episode.audioServiceBound = false;
        // Only the service link is dropped. The screen keeps whatever playlist it already holds.
        episode.audioService = null;
    }

    /**
     * The screen whose fields this connection writes. It is set once in the constructor.
     */
    final Podcast3466_Episode episode;
}
