/*
 * Receives the playlist manager's broadcasts for the Podcast3466 screen and applies them to it. A
 * loaded or expanded playlist from the PLAYLIST extra replaces the screen's playlist, with repeat
 * reset to OFF and the screen's order kept; it is then synced with the audio service, shown in the
 * list and, when needSwitch holds, handed to the service, which is reset. A failed load starts an
 * expansion. Only a loaded playlist is saved again, and the end of an expansion or an expansion
 * error hides the refresh progress.
 */
package com.mivorio.dev86290.app231943;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PlaylistManagerReceiver extends BroadcastReceiver 
{
	/**
	 * The activity's package-visible fields, audioService and playlist, are read and replaced
	 * directly.
	 */
	final Podcast3466 activity;
	
	public PlaylistManagerReceiver(Podcast3466 activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) 
		{
       		// Worked out before playlist is replaced, so it compares the service's playlist with
       		// the screen's old one: true when the service is bound and either has no playlist or
       		// has one with the same id. It is false when audioService is null, which also keeps
       		// setPlaylist and reset from being called on null.
       		boolean needSwitch = (this.activity.audioService != null) && ((this.activity.audioService.getPlaylist() == null) || (this.activity.audioService.getPlaylist().matches(this.activity.playlist)));
    				
			// Reset the repeat mode and keep the current order
			RepeatMode repeatMode = RepeatMode.OFF;
			PlayOrder playOrder = this.activity.getOrderMode();

			// A broadcast without this extra leaves the screen's playlist as it was, and nothing
			// else in this branch runs.
			Playlist newPlaylist = (Playlist)intent.getParcelableExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.PLAYLIST");
			if (newPlaylist != null) 
			{
				this.activity.playlist = newPlaylist;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setOrderMode(playOrder);

				this.activity.syncWithAudioService(this.activity.playlist);
                    
				this.activity.populateList(this.activity.getListView());
                    
				// Save the results
				this.activity.savePlaylist();

				// Switch to the new playlist (if necessary);
				if (needSwitch) 
				{
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.reset();
				}
                    
				// Notify that the menu has changed
				this.activity.invalidateOptionsMenu();
            }
		}
		else if ("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) 
		{
    		// Only expandPlaylist runs here; the screen's list and playlist are not touched.
    		this.activity.expandPlaylist();
		}
		else if ("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) 
		{
       		// Follows the loaded branch step for step, except that the expanded playlist is not
       		// saved here.
       		boolean needSwitch = (this.activity.audioService != null) && ((this.activity.audioService.getPlaylist() == null) || (this.activity.audioService.getPlaylist().matches(this.activity.playlist)));
    				
			// Reset the repeat mode and keep the current order
			RepeatMode repeatMode = RepeatMode.OFF;
			PlayOrder playOrder = this.activity.getOrderMode();

			Playlist newPlaylist = (Playlist)intent.getParcelableExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.PLAYLIST");
			if (newPlaylist != null) 
			{
				this.activity.playlist = newPlaylist;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setOrderMode(playOrder);

				this.activity.syncWithAudioService(this.activity.playlist);
                    
				this.activity.populateList(this.activity.getListView());
                    
				// Switch to the new playlist (if necessary);
				if (needSwitch) 
				{
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.reset();
				}
                    
				// Notify that the menu has changed
				this.activity.invalidateOptionsMenu();
            }

            // Outside the null check, so an expansion that delivers no playlist still ends the
            // refresh indicator.
            this.activity.hideRefreshProgress();
		}
		else if ("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) 
		{
		}
		else if ("com.mivorio.dev86290.app231943.Podcast3466.PlaylistManager.broadcast.ERROR".equals(action))
		{
			String status = intent.getStringExtra("com.mivorio.dev86290.app231943.PlaylistManager.extra.STATUS");
			if (status != null) 
			{
				// valueOf throws IllegalArgumentException for a STATUS that names no constant;
				// only ERROR_EXPANDING has an effect, and every other status is ignored.
				PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
				switch (playlistStatus)
				{
					case ERROR_EXPANDING:
						this.activity.hideRefreshProgress();
						break;
					default:
						break;
				}
			}
		}
	}
}
