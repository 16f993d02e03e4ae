package com.melrenia.fitlive.application;

import android.media.MediaPlayer;

/**
 * Rewind MediaPlayer instance when it complete playback
 */
class RewindListener implements MediaPlayer.OnCompletionListener {
	final BaseApplication app;

	RewindListener(BaseApplication app) {
		this.app = app;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinds to the start so the next start() replays the sound without a new prepare.
		mp.seekTo(0);
	}
}
