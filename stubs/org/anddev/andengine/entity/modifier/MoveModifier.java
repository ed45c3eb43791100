/* Stand-in for AndEngine's MoveModifier: moves a sprite along a straight line over a duration. */
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

public class MoveModifier {
	private final float mDuration;
	private final float mFromX;
	private final float mToX;
	private final float mFromY;
	private final float mToY;
	private final EaseLinear mEaseFunction;
	private float mSecondsElapsed;

	public MoveModifier(final float pDuration, final float pFromX, final float pToX,
			final float pFromY, final float pToY, final EaseLinear pEaseFunction) {
		mDuration = pDuration;
		mFromX = pFromX;
		mToX = pToX;
		mFromY = pFromY;
		mToY = pToY;
		mEaseFunction = pEaseFunction;
	}

	/**
	 * A finished move just stops here; unlike AndEngine's modifiers, it reports no isFinished and
	 * calls no listener.
	 */
	public void onUpdate(final float pSecondsElapsed, final AnimatedSprite pSprite) {
		if (mSecondsElapsed >= mDuration) {
			return;
		}
		mSecondsElapsed = Math.min(mDuration, mSecondsElapsed + pSecondsElapsed);
		final float percentage = mEaseFunction.getPercentage(mSecondsElapsed, mDuration);
		pSprite.setPosition(mFromX + (mToX - mFromX) * percentage,
				mFromY + (mToY - mFromY) * percentage);
	}
}
