/*
 * Stand-in for AndEngine's live-wallpaper extension: loads the game in onCreate, runs the Engine
 * that the GL engines draw, and hands home-screen taps to the scene.
 */
package org.anddev.andengine.extension.ui.livewallpaper;

import android.util.DisplayMetrics;

import net.rbgrn.opengl.GLWallpaperService;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.sensor.orientation.IOrientationListener;

public abstract class BaseLiveWallpaperService extends GLWallpaperService {
	/* Named in full: inside this class, Engine is WallpaperService.Engine. */
	protected org.anddev.andengine.engine.Engine mEngine;

	public abstract org.anddev.andengine.engine.Engine onLoadEngine();

	public abstract void onLoadResources();

	public abstract Scene onLoadScene();

	public abstract void onLoadComplete();

	public abstract void onPauseGame();

	public abstract void onResumeGame();

	@Override
	public void onCreate() {
		super.onCreate();
		mEngine = onLoadEngine();
		onLoadResources();
		mEngine.setScene(onLoadScene());
		onLoadComplete();
	}

	public org.anddev.andengine.engine.Engine getEngine() {
		return mEngine;
	}

	protected void onPause() {
		mEngine.onPause();
	}

	protected void onResume() {
		mEngine.onResume();
	}

	protected void runOnUpdateThread(final Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}

	protected boolean enableOrientationSensor(final IOrientationListener pOrientationListener) {
		return mEngine.enableOrientationSensor(this, pOrientationListener);
	}

	/** A down touch at the tapped display pixel, scaled to camera units, goes to the scene. */
	protected void onTap(final int pX, final int pY) {
		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final Camera camera = mEngine.getEngineOptions().getCamera();
		mEngine.getScene().onSceneTouchEvent(new TouchEvent(pX * camera.getWidth() / metrics.widthPixels,
				pY * camera.getHeight() / metrics.heightPixels, TouchEvent.ACTION_DOWN));
	}

	/** The wallpaper does nothing with a drop. */
	protected void onDrop(final int pX, final int pY) {
	}
}
