/*
 * Reacts to audio cache broadcasts on the episode list screen. A status change redraws the list. A
 * finished or already-cached download of a playlist track starts it playing when AUTOPLAY is set.
 * A deleted playlist track shows a toast, and loading the podcast's cache file refreshes the cache
 * and redraws the list.
 */
package com.mivorio.dev86290.app231943;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.Toast;

public class ListAudioCacheServiceReceiver extends BroadcastReceiver 
{
	/**
	 * The list screen whose adapter, playlist and audio service the receiver acts on.
	 */
	final Podcast3466 activity;
	
	public ListAudioCacheServiceReceiver(Podcast3466 activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app231943.AudioCache.broadcast.STATUS_CHANGE".equals(action)) 
		{
			// The cast requires the list adapter to be a BaseAdapter, which provides
			// notifyDataSetChanged.
			BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
			if (adapter != null) 
				adapter.notifyDataSetChanged();
		} 
		else if ("com.mivorio.dev86290.app231943.AudioCache.broadcast.DOWNLOADED".equals(action) 
					|| "com.mivorio.dev86290.app231943.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) 
		{
			// Start it playing
			String uri = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
			// An absent or empty URI cannot be matched to a track, so nothing happens.
			if ((uri != null) && (uri.length() > 0)) 
			{
				int trackIndex = -1;
				// indexOf gives -1 for a URI outside this playlist, so downloads belonging to
				// other lists are ignored.
				if (this.activity.playlist != null)
					trackIndex = this.activity.playlist.indexOf(uri);

				if (trackIndex != -1) 
				{
					boolean autoplay = intent.getBooleanExtra("com.mivorio.dev86290.app231943.extra.AUTOPLAY", false);

					if (autoplay) 
					{
						if (this.activity.audioService != null) 
						{
							// Make sure the audio service playlist is initialized properly
							this.activity.audioService.setPlaylist(this.activity.playlist);

							this.activity.audioService.reset();
							this.activity.audioService.setActive(true);
						}
						
						Intent playIntent = new Intent("com.mivorio.dev86290.app231943.audio.action.PLAY");
						playIntent.putExtra("com.mivorio.dev86290.app231943.extra.TRACK_INDEX", trackIndex);
						playIntent.putExtra("com.mivorio.dev86290.app231943.extra.PLAYER_TYPE", 2);

						// Sent as a start intent, so it reaches the service whether or not the
						// screen is bound; connectAudioService then binds it.
						this.activity.startService(playIntent);
						this.activity.connectAudioService();
					}
				}
			}
		} 
		else if ("com.mivorio.dev86290.app231943.AudioCache.broadcast.DELETED".equals(action))
		{
			String uri = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FROM_URI");
			if ((uri != null) && (uri.length() > 0)) 
			{
				// Only files of tracks in the current playlist produce a toast.
				if ((this.activity.playlist != null) && (this.activity.playlist.indexOf(uri) != -1))
					Toast.makeText(this.activity, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
			}
		} 
		else if ("com.mivorio.dev86290.app231943.AudioCache.broadcast.LOADED".equals(action)) 
		{
			String fileName = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.FILENAME");
			// Only the podcast's own cache file triggers a refresh; loads of any other file are
			// ignored.
			if ((fileName != null) && (fileName.equals("Podcast3466_cache.dat")))
			{
				this.activity.startCacheRefresh();
				
				BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		} 
		else if ("com.mivorio.dev86290.app231943.AudioCache.broadcast.CANCELLED".equals(action)) 
		{
		} 
		else if ("com.mivorio.dev86290.app231943.AudioCache.broadcast.ERROR".equals(action)) 
		{
		}
	}

}
