/*
 * Stand-in for AndEngine's Scene: children in attach order (the draw order), touch areas and update
 * handlers. No GL drawing.
 */
package org.anddev.andengine.entity.scene;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;

public class Scene {
	private final List<AnimatedSprite> mChildren = new ArrayList<AnimatedSprite>();
	private final List<AnimatedSprite> mTouchAreas = new ArrayList<AnimatedSprite>();
	private final List<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();

	public void attachChild(final AnimatedSprite pChild) {
		mChildren.add(pChild);
	}

	public int getChildCount() {
		return mChildren.size();
	}

	public AnimatedSprite getChild(final int pIndex) {
		return mChildren.get(pIndex);
	}

	public void registerTouchArea(final AnimatedSprite pTouchArea) {
		mTouchAreas.add(pTouchArea);
	}

	public boolean unregisterTouchArea(final AnimatedSprite pTouchArea) {
		return mTouchAreas.remove(pTouchArea);
	}

	public List<AnimatedSprite> getTouchAreas() {
		return mTouchAreas;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		mUpdateHandlers.add(pUpdateHandler);
	}

	public void onUpdate(final float pSecondsElapsed) {
		for (final IUpdateHandler updateHandler : mUpdateHandlers) {
			updateHandler.onUpdate(pSecondsElapsed);
		}
		for (final AnimatedSprite child : mChildren) {
			child.onUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Hands the touch to the topmost touch area under it. A copy of the areas is walked, so an area
	 * may unregister itself while it is touched.
	 */
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		final List<AnimatedSprite> touchAreas = new ArrayList<AnimatedSprite>(mTouchAreas);
		for (int i = touchAreas.size() - 1; i >= 0; i--) {
			final AnimatedSprite area = touchAreas.get(i);
			final float[] local = area.convertSceneToLocalCoordinates(pSceneTouchEvent.getX(),
					pSceneTouchEvent.getY());
			final boolean under = local[0] >= 0 && local[0] < area.getWidth() && local[1] >= 0
					&& local[1] < area.getHeight();
			if (under && area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
				return true;
			}
		}
		return false;
	}
}
