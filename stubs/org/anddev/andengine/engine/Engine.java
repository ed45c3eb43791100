/*
 * Stand-in for AndEngine's Engine: no update thread and no GL. Each frame that the renderer hands
 * it while it runs advances the scene by the time since the last frame, after the runnables queued
 * with runOnUpdateThread.
 */
package org.anddev.andengine.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.sensor.orientation.IOrientationListener;

public class Engine {
	private final EngineOptions mEngineOptions;
	private final TextureManager mTextureManager = new TextureManager();
	private final List<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private Scene mScene;
	private boolean mRunning;
	private long mLastTickMillis;

	public Engine(final EngineOptions pEngineOptions) {
		mEngineOptions = pEngineOptions;
	}

	public EngineOptions getEngineOptions() {
		return mEngineOptions;
	}

	public TextureManager getTextureManager() {
		return mTextureManager;
	}

	public Scene getScene() {
		return mScene;
	}

	public void setScene(final Scene pScene) {
		mScene = pScene;
	}

	/** Starts counting time from now; the time spent paused is not counted. */
	public void onResume() {
		if (!mRunning) {
			mRunning = true;
			mLastTickMillis = SystemClock.uptimeMillis();
		}
	}

	public void onPause() {
		mRunning = false;
	}

	public void runOnUpdateThread(final Runnable pRunnable) {
		mUpdateThreadRunnables.add(pRunnable);
	}

	public void onDrawFrame() {
		if (!mRunning) {
			return;
		}
		final long now = SystemClock.uptimeMillis();
		final float secondsElapsed = (now - mLastTickMillis) / 1000f;
		mLastTickMillis = now;

		final List<Runnable> runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
		mUpdateThreadRunnables.clear();
		for (final Runnable runnable : runnables) {
			runnable.run();
		}
		if (mScene != null) {
			mScene.onUpdate(secondsElapsed);
		}
	}

	/** Tells the listener the device's orientation; false where the device has no such sensor. */
	public boolean enableOrientationSensor(final Context pContext,
			final IOrientationListener pOrientationListener) {
		final SensorManager sensorManager = (SensorManager) pContext
				.getSystemService(Context.SENSOR_SERVICE);
		final Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		if (sensor == null) {
			return false;
		}
		return sensorManager.registerListener(new SensorEventListener() {
			@Override
			public void onSensorChanged(final SensorEvent pEvent) {
				pOrientationListener.onOrientationChanged(pEvent.values[0], pEvent.values[1],
						pEvent.values[2]);
			}

			@Override
			public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
			}
		}, sensor, SensorManager.SENSOR_DELAY_GAME);
	}
}
