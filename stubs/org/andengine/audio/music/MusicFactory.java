// Stand-in for AndEngine (see README): prepares a MediaPlayer for a music asset.
package org.andengine.audio.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

public class MusicFactory {
	/** A missing asset throws an IOException. */
	public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext,
			final String pAssetPath) throws IOException {
		final MediaPlayer mediaPlayer = new MediaPlayer();
		try (AssetFileDescriptor fd = pContext.getAssets().openFd(pAssetPath)) {
			mediaPlayer.setDataSource(fd);
		}
		mediaPlayer.prepare();
		return new Music(mediaPlayer);
	}
}
