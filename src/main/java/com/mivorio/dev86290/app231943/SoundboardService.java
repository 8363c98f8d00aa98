/*
 * Plays soundboard clips on top of AudioService, dispatching start intents by their action string
 * to play, pause, skip, stop, rewind or URL playback. Replaying while a clip is already playing
 * first seeks the current player back to zero and then delegates to the base play. Once the media
 * player reports it is prepared, the state becomes Playing, the status text shows the track title,
 * and playback begins. The playback callbacks do nothing, sound goes to the system stream, and
 * focus is requested as transient with ducking allowed.
 */
package com.mivorio.dev86290.app231943;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService {
	
	@Override
	final void play(Intent intent) {
		// The seek happens only for a Playing state with an existing player that allows seeking;
		// in every other case the base play runs alone.
		if (playbackState == PlaybackState.Playing) {
			if (player != null) {
			//already playing: restart the sound from the beginning.
				if (player.canPerform(PlayerAction.SEEK_TO)) {
					player.seekTo(0);
				}
			}
		}
		
		super.play(intent);
	}
	
	@Override
	protected final void onPlaybackStopped() {
	}
	
	@Override
	protected final void onPlaybackPaused() {
	}

	@Override
	protected final void onCompletion() {
	}

	@Override
	protected final void onBufferingStarted() {
	}
	
	@Override
	protected final void onStatusChanged(String state) {
	}
	
	@Override
	protected final void onProgressChanged(String file, long position) {
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder(this);
	}

	@Override
	final int getStreamType() {
		return AudioManager.STREAM_SYSTEM;
	}

	@Override
	final int getLoopMode() {
		return 2;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		setPlaybackState(PlaybackState.Playing);
		
		setStatusText(getTrackTitle() + " (playing)");
		
		startPlayback();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Unmatched actions have no effect; START_NOT_STICKY means the system won't recreate the
		// service after killing it unless new intents arrive.
		String action = intent.getAction();
		
		if (action.equals(playAction())) {
			play(intent);
		} else if (action.equals(pauseAction())) {
			pause();
		} else if (action.equals(skipAction())) {
			skip();
		} else if (action.equals(stopAction())) {
			stop();
		} else if (action.equals(rewindAction())) {
			rewind();
		} else if (action.equals("com.mivorio.dev86290.app231943.soundboard.action.URL")) {
			playUrl(intent);
		}
		return Service.START_NOT_STICKY;
	}

	@Override
	public final String playAction() {
		return "com.mivorio.dev86290.app231943.soundboard.action.PLAY";
	}

	@Override
	public final String pauseAction() {
		return "com.mivorio.dev86290.app231943.soundboard.action.PAUSE";
	}

	@Override
	public final String stopAction() {
		return "com.mivorio.dev86290.app231943.soundboard.action.STOP";
	}

	@Override
	public final String skipAction() {
		return "com.mivorio.dev86290.app231943.soundboard.action.SKIP";
	}

	@Override
	public final String rewindAction() {
		return "com.mivorio.dev86290.app231943.soundboard.action.REWIND";
	}
	
	@Override
	final void requestFocus() {
		// Focus is requested only when it is not already held and a helper exists, and the state
		// becomes Focused only when the helper reports success.
		if (this.audioFocusState != AudioFocusState.Focused && this.audioFocusHelper != null && this.audioFocusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK)) {
			this.audioFocusState = AudioFocusState.Focused;
		}
	}

}
