/*
 * Receives the broadcasts SetRingtoneService sends when it finishes, and tells a RINGTONE_SET
 * answer from an ERROR one by the intent's action. It holds the Podcast3466 screen it was built
 * for.
 */
package com.mivorio.dev86290.app231943;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SetRingtoneReceiver extends BroadcastReceiver 
{
	final Podcast3466 activity;
	
	public SetRingtoneReceiver(Podcast3466 activity) 
	{
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String action = intent.getAction();
		if ("com.mivorio.dev86290.app231943.SetRingtoneService.RINGTONE_SET".equals(action)) 
		{
		}
		else if ("com.mivorio.dev86290.app231943.SetRingtoneService.ERROR".equals(action)) 
		{
		}
	}
}
