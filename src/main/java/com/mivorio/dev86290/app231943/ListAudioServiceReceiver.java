/*
 * Passes audio service broadcasts to the episode list while its playlist is the active one. State
 * changes redraw the rows, and position updates move the progress bar and the time text. Errors
 * replace the track title with the message.
 */
package com.mivorio.dev86290.app231943;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class ListAudioServiceReceiver extends BroadcastReceiver 
{
	final Podcast3466 activity;

	public ListAudioServiceReceiver(final Podcast3466 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// Only respond to events for the current playlist
		final boolean isPlaylistActive = this.activity.isPlaylistActive();
        
		// Broadcasts are dropped entirely while another playlist is active, so this screen shows
		// nothing from a playlist it is not playing.
		if (isPlaylistActive)
		{
			if ("com.mivorio.dev86290.app231943.broadcast.STATE_CHANGED".equals(action))
			{
				intent.getStringExtra("com.mivorio.dev86290.app231943.extra.STATE");
				intent.getIntExtra("com.mivorio.dev86290.app231943.extra.PLAYER_TYPE", 0);
				
				// Update the playlist adapter
				BaseAdapter adapter = (BaseAdapter)this.activity.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			else if ("com.mivorio.dev86290.app231943.broadcast.POSITION_CHANGED".equals(action))
			{
				// Without a progress bar, the time text is not updated either.
				if (this.activity.progressBar != null)
				{
					// The position defaults to 0 when the extra is missing, which puts the bar and
					// the time back at the start.
					int seekPos = intent.getIntExtra("com.mivorio.dev86290.app231943.extra.SEEK_POSITION", 0);
					this.activity.progressBar.setProgress(seekPos);

					this.activity.setTimeText(Podcast3466.formatTime(seekPos));
				}
			}
			else if ("com.mivorio.dev86290.app231943.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
			}
			else if ("com.mivorio.dev86290.app231943.broadcast.TRACK_CHANGED".equals(action))
			{
			}
			else if ("com.mivorio.dev86290.app231943.broadcast.ERROR".equals(action))
			{
				String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app231943.extra.ERROR_MESSAGE");
				// A null message leaves the current title in place.
				if (errorMessage != null)
					this.activity.setTrackTitle(errorMessage);
			}
		}
	}
}
