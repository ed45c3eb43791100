/*
 * Stand-in for AndEngine's AnimatedSprite: position, rotation, the size of one tile, entity
 * modifiers, a touch area, and frame animation over the tiles of its region. No GL drawing.
 */
package org.anddev.andengine.entity.sprite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite {
	public static final int LOOP_CONTINUOUSLY = -1;

	public interface IAnimationListener {
		void onAnimationEnd(AnimatedSprite pAnimatedSprite);
	}

	private final float mInitialX;
	private final float mInitialY;
	private float mX;
	private float mY;
	private float mRotation;
	private final TiledTextureRegion mTextureRegion;
	private final List<MoveModifier> mEntityModifiers = new ArrayList<MoveModifier>();

	private boolean mAnimationRunning;
	/** End of each frame within one loop, in nanoseconds from the loop's start. */
	private long[] mFrameEndNanos;
	private int mFirstTileIndex;
	private int mLoopCount;
	private long mAnimationProgressNanos;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final TiledTextureRegion pTiledTextureRegion) {
		mInitialX = pX;
		mInitialY = pY;
		mX = pX;
		mY = pY;
		mTextureRegion = pTiledTextureRegion;
	}

	public float getX() {
		return mX;
	}

	public float getY() {
		return mY;
	}

	public float getWidth() {
		return mTextureRegion.getTileWidth();
	}

	public float getHeight() {
		return mTextureRegion.getTileHeight();
	}

	public void setPosition(final float pX, final float pY) {
		mX = pX;
		mY = pY;
	}

	public void setRotation(final float pRotation) {
		mRotation = pRotation;
	}

	/** Puts the sprite back where it was built. */
	public void reset() {
		mX = mInitialX;
		mY = mInitialY;
	}

	public int getCurrentTileIndex() {
		return mTextureRegion.getCurrentTileIndex();
	}

	public boolean isAnimationRunning() {
		return mAnimationRunning;
	}

	public void registerEntityModifier(final MoveModifier pEntityModifier) {
		mEntityModifiers.add(pEntityModifier);
	}

	public void clearEntityModifiers() {
		mEntityModifiers.clear();
	}

	/** Plays every tile, each for pFrameDurationEach ms, pLoopCount times over. */
	public void animate(final long pFrameDurationEach, final int pLoopCount) {
		animateAllTiles(pFrameDurationEach, pLoopCount, null);
	}

	/** Plays every tile once, or endlessly, and then tells the listener. */
	public void animate(final long pFrameDurationEach, final boolean pLoop,
			final IAnimationListener pAnimationListener) {
		animateAllTiles(pFrameDurationEach, pLoop ? LOOP_CONTINUOUSLY : 1, pAnimationListener);
	}

	/** Plays tiles pFirstTileIndex to pLastTileIndex, each for its own duration in ms. */
	public void animate(final long[] pFrameDurations, final int pFirstTileIndex,
			final int pLastTileIndex, final boolean pLoop) {
		start(pFrameDurations, pFirstTileIndex, pLoop ? LOOP_CONTINUOUSLY : 1, null);
	}

	private void animateAllTiles(final long pFrameDurationEach, final int pLoopCount,
			final IAnimationListener pAnimationListener) {
		final long[] durations = new long[mTextureRegion.getTileCount()];
		Arrays.fill(durations, pFrameDurationEach);
		start(durations, 0, pLoopCount, pAnimationListener);
	}

	private void start(final long[] pFrameDurations, final int pFirstTileIndex, final int pLoopCount,
			final IAnimationListener pAnimationListener) {
		mFrameEndNanos = new long[pFrameDurations.length];
		long end = 0;
		for (int i = 0; i < pFrameDurations.length; i++) {
			end += pFrameDurations[i] * 1000000L;
			mFrameEndNanos[i] = end;
		}
		mFirstTileIndex = pFirstTileIndex;
		mLoopCount = pLoopCount;
		mAnimationListener = pAnimationListener;
		mAnimationProgressNanos = 0;
		mAnimationRunning = true;
		mTextureRegion.setCurrentTileIndex(pFirstTileIndex);
	}

	public void onUpdate(final float pSecondsElapsed) {
		for (final MoveModifier modifier : mEntityModifiers) {
			modifier.onUpdate(pSecondsElapsed, this);
		}
		if (!mAnimationRunning) {
			return;
		}
		mAnimationProgressNanos += Math.round(pSecondsElapsed * 1e9);
		final long loopNanos = mFrameEndNanos[mFrameEndNanos.length - 1];
		if (mLoopCount != LOOP_CONTINUOUSLY && mAnimationProgressNanos >= loopNanos * mLoopCount) {
			mAnimationRunning = false;
			mTextureRegion.setCurrentTileIndex(mFirstTileIndex + mFrameEndNanos.length - 1);
			if (mAnimationListener != null) {
				mAnimationListener.onAnimationEnd(this);
			}
			return;
		}
		final long inLoop = mAnimationProgressNanos % loopNanos;
		int frame = 0;
		while (inLoop >= mFrameEndNanos[frame]) {
			frame++;
		}
		mTextureRegion.setCurrentTileIndex(mFirstTileIndex + frame);
	}

	/** The point in the sprite's own unrotated frame; it turns about its centre. */
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final double angle = Math.toRadians(-mRotation);
		final float centerX = getWidth() / 2;
		final float centerY = getHeight() / 2;
		final float dx = pX - mX - centerX;
		final float dy = pY - mY - centerY;
		return new float[] { (float) (centerX + dx * Math.cos(angle) - dy * Math.sin(angle)),
				(float) (centerY + dx * Math.sin(angle) + dy * Math.cos(angle)) };
	}

	/** Touch areas override this; true means the touch is handled. */
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		return false;
	}
}
