// Stand-in for AndEngine (see README): a piece of music played through a MediaPlayer.
package org.andengine.audio.music;

import android.media.MediaPlayer;

public class Music {
	private final MediaPlayer mMediaPlayer;

	Music(final MediaPlayer pMediaPlayer) {
		mMediaPlayer = pMediaPlayer;
	}

	public void play() { mMediaPlayer.start(); }

	public void pause() { mMediaPlayer.pause(); }

	public boolean isPlaying() { return mMediaPlayer.isPlaying(); }

	public void seekTo(final int pMilliseconds) { mMediaPlayer.seekTo(pMilliseconds); }

	public void setLooping(final boolean pLooping) { mMediaPlayer.setLooping(pLooping); }

	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener pListener) {
		mMediaPlayer.setOnCompletionListener(pListener);
	}
}
