// Stand-in for AndEngine (see README): a tiled sprite that steps through frames over time. A loop
// count of N plays N + 1 passes, LOOP_CONTINUOUS plays for ever; the sprite stays on its last frame.
package org.andengine.entity.sprite;

import java.util.Arrays;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Steps through the given tile indices, carrying leftover time into the next frame so that one
 * long update can pass several frames; a finished pass restarts at frame 0 until the remaining
 * loop count, lowered once per pass, reaches 0, and the sprite then stops on the last frame.
 */
public class AnimatedSprite extends TiledSprite {
	public static final int LOOP_CONTINUOUS = -1;

	private long[] mFrameDurations;
	private int[] mFrames;
	private int mInitialLoopCount;
	private int mRemainingLoopCount;
	private int mFrameIndex;
	private long mFrameElapsedMs;
	private IAnimationListener mListener;
	private volatile boolean mAnimationRunning;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion,
			final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight,
			final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public boolean isAnimationRunning() { return mAnimationRunning; }

	public void stopAnimation() { mAnimationRunning = false; }

	public void animate(final long pFrameDuration) {
		animate(pFrameDuration, LOOP_CONTINUOUS);
	}

	public void animate(final long pFrameDuration, final boolean pLoop) {
		animate(pFrameDuration, pLoop ? LOOP_CONTINUOUS : 0);
	}

	public void animate(final long pFrameDuration, final boolean pLoop, final IAnimationListener pListener) {
		animate(pFrameDuration, pLoop ? LOOP_CONTINUOUS : 0, pListener);
	}

	public void animate(final long pFrameDuration, final int pLoopCount) {
		animate(pFrameDuration, pLoopCount, null);
	}

	/** Every tile in order, each for the same time. */
	public void animate(final long pFrameDuration, final int pLoopCount, final IAnimationListener pListener) {
		final long[] durations = new long[getTileCount()];
		Arrays.fill(durations, pFrameDuration);
		animate(durations, 0, durations.length - 1, pLoopCount, pListener);
	}

	/** The tiles from first to last, one duration each. */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex, final int pLastTileIndex,
			final int pLoopCount, final IAnimationListener pListener) {
		final int[] frames = new int[pLastTileIndex - pFirstTileIndex + 1];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = pFirstTileIndex + i;
		}
		animate(pFrameDurations, frames, pLoopCount, pListener);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount) {
		animate(pFrameDurations, pFrames, pLoopCount, null);
	}

	public void animate(final long[] pFrameDurations, final int[] pFrames, final int pLoopCount,
			final IAnimationListener pListener) {
		if (pFrameDurations.length != pFrames.length) {
			throw new IllegalArgumentException("One duration per frame is needed");
		}
		mFrameDurations = pFrameDurations;
		mFrames = pFrames;
		mInitialLoopCount = pLoopCount;
		mRemainingLoopCount = pLoopCount;
		mFrameIndex = 0;
		mFrameElapsedMs = 0;
		mListener = pListener;
		setCurrentTileIndex(pFrames[0]);
		mAnimationRunning = true;
		if (pListener != null) {
			pListener.onAnimationStarted(this, pLoopCount);
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if (!mAnimationRunning) {
			return;
		}
		// Each update is rounded to whole milliseconds, so a 16.4 ms step counts as 16; AndEngine
		// keeps this time in nanoseconds.
		mFrameElapsedMs += Math.round(pSecondsElapsed * 1000);
		while (mAnimationRunning && mFrameElapsedMs >= mFrameDurations[mFrameIndex]) {
			mFrameElapsedMs -= mFrameDurations[mFrameIndex];
			if (mFrameIndex + 1 < mFrames.length) {
				nextFrame(mFrameIndex + 1);
			} else if (mRemainingLoopCount == 0) {
				mAnimationRunning = false;
				if (mListener != null) {
					mListener.onAnimationFinished(this);
				}
			} else {
				if (mRemainingLoopCount != LOOP_CONTINUOUS) {
					mRemainingLoopCount--;
				}
				if (mListener != null) {
					mListener.onAnimationLoopFinished(this, mRemainingLoopCount, mInitialLoopCount);
				}
				nextFrame(0);
			}
		}
	}

	private void nextFrame(final int pFrameIndex) {
		final int oldIndex = mFrameIndex;
		mFrameIndex = pFrameIndex;
		setCurrentTileIndex(mFrames[pFrameIndex]);
		if (mListener != null) {
			mListener.onAnimationFrameChanged(this, oldIndex, pFrameIndex);
		}
	}

	public interface IAnimationListener {
		void onAnimationStarted(AnimatedSprite pAnimatedSprite, int pInitialLoopCount);

		void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite, int pOldFrameIndex, int pNewFrameIndex);

		void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
				int pInitialLoopCount);

		void onAnimationFinished(AnimatedSprite pAnimatedSprite);
	}
}
