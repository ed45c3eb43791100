/* Stand-in for AndEngine's EaseLinear: progress in proportion to the time passed. */
package org.anddev.andengine.util.modifier.ease;

public class EaseLinear {
	private static final EaseLinear INSTANCE = new EaseLinear();

	public static EaseLinear getInstance() {
		return INSTANCE;
	}

	public float getPercentage(final float pSecondsElapsed, final float pDuration) {
		return pSecondsElapsed / pDuration;
	}
}
