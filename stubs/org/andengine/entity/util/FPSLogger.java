// Stand-in for AndEngine (see README): logs the frames per second of the update loop, each second.
package org.andengine.entity.util;

import android.util.Log;

import org.andengine.engine.handler.IUpdateHandler;

public class FPSLogger implements IUpdateHandler {
	private float mSeconds;
	private int mFrames;

	@Override
	public void onUpdate(final float pSecondsElapsed) {
		mFrames++;
		mSeconds += pSecondsElapsed;
		if (mSeconds >= 1) {
			Log.d("AndEngine", String.format("FPS: %.2f", mFrames / mSeconds));
			mFrames = 0;
			mSeconds = 0;
		}
	}
}
