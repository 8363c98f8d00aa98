/*
 * Connection for the episode list. On connect it stores the AudioService taken from the binder,
 * marks it bound, reconciles the playlists and redraws the menu and the list. On disconnect it
 * clears both fields.
 */
package com.mivorio.dev86290.app231943;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.BaseAdapter;

/**
 * Binds the episode list to the audio service and reconciles the two playlists.
 */
final class ListAudioServiceConnection
    implements ServiceConnection
{

    ListAudioServiceConnection(Podcast3466 podcast)
    {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        // The binder is cast to ServiceBinder, so only a service that returns that binder type may
        // be bound through this connection.
        podcast.audioService = (AudioService)((ServiceBinder)binder).getService();
        // If getService gives null, the bound flag keeps its old value and nothing is refreshed.
        if(podcast.audioService != null)
        {
            podcast.audioServiceBound = true;
            // An empty player takes the list's playlist; a player on this playlist keeps its
            // current track in it.
            podcast.syncWithAudioService(podcast.playlist);
            // The current-track item and the rows' play markers follow the player.
            podcast.invalidateOptionsMenu();
            BaseAdapter adapter = (BaseAdapter)podcast.getListAdapter();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // The platform calls this when the connection is lost; clearing the reference keeps the
        // screen from using a service that is gone.
        podcast.audioServiceBound = false;
        podcast.audioService = null;
    }

    final Podcast3466 podcast;
}
