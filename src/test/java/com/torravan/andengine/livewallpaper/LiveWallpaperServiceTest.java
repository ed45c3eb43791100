/*
 * Exercises the wallpaper service under Robolectric, with the stub GL engine standing in for
 * rendering: start() builds the service, whose onCreate loads the engine, resources and scene, and
 * show() asks for a GL engine and makes it visible. From then on, frames are posted to the main
 * looper and run only when idle() advances its clock. Each frame advances the scene by the time
 * since the last one. The order start, show, idle is required: before show nothing moves, and
 * after a hide, pause or destroy the tests expect nothing to move. Tests reach private fields by
 * name, so renaming a field in the service or the stub engine breaks them at run time rather than
 * compile time.
 */
package com.torravan.andengine.livewallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Collections;

import net.rbgrn.opengl.GLWallpaperService;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * Drives the wallpaper as Robolectric's host does: bound, given an engine, shown. The display is
 * 320x470 px at density 1.0 unless a test sets other qualifiers.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWallpaperServiceTest {

	/**
	 * Replaced on every start(), so a test that changes the qualifiers must call start() again to
	 * get a service sized for the new display.
	 */
	private LiveWallpaperService service;

	/**
	 * create() runs onCreate, which loads the scene; no frame runs yet, so sprites still sit where
	 * they were built.
	 */
	private void start() {
		service = Robolectric.buildService(LiveWallpaperService.class).create().get();
	}

	/**
	 * In the stub, visibility true calls onResume, which drops any pending frame and posts a new
	 * one; it runs at the next idle().
	 */
	private GLWallpaperService.GLEngine show() {
		final GLWallpaperService.GLEngine engine = (GLWallpaperService.GLEngine) service.onCreateEngine();
		engine.onVisibilityChanged(true);
		return engine;
	}

	/**
	 * Reads a private field of the service by name; a wrong name fails only when the test runs.
	 */
	private AnimatedSprite sprite(final String pName) {
		return ReflectionHelpers.getField(service, pName);
	}

	/** Sends a command at a point given in camera units (camera 420x470 on a 320x470 px display). */
	private static Bundle command(final GLWallpaperService.GLEngine pEngine, final String pAction,
			final float pCameraX, final float pCameraY) {
		// Only x is scaled, because the camera height equals the 470 px display height; for
		// example, camera x 210 becomes 210*320/420 = 160 px. Rounding to whole pixels can shift
		// the point by up to about 0.66 camera units in x.
		return pEngine.onCommand(pAction, Math.round(pCameraX * 320 / 420), Math.round(pCameraY), 0, null,
				false);
	}

	/**
	 * Advances the main looper clock and runs every task that falls due, so each 16 ms frame the
	 * stub posts inside the span runs in order.
	 */
	private static void idle(final long pMillis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pMillis));
	}

	@Test
	public void startLoadsTheSceneAndAShownEngineAdvancesIt() {
		start();
		final Scene scene = service.getEngine().getScene();
		assertSame(ReflectionHelpers.getField(service, "scene"), scene);
		assertEquals(13, scene.getChildCount());
		// The flag is the only touch area at rest; the tap tests rely on this to tell when it is
		// released.
		assertEquals(Collections.singletonList(sprite("objFlag")), scene.getTouchAreas());

		final GLWallpaperService.GLEngine engine = show();
		assertNotNull(ReflectionHelpers.getField(engine, "mRenderer"));
		// The stub's frame gap is 1000/60 = 16 in integer arithmetic, so frames land on multiples
		// of 16 ms and the last one before 1000 is at 992.
		idle(1000);
		// Camera 420x470: the flag goes from x=425 to x=-320 in 15 s; frames ran until 992 ms.
		assertEquals(425 - 745 * 0.992f / 15, sprite("objFlag").getX(), 1);
	}

	@Test
	public void cameraSizeFollowsTheDisplay() {
		RuntimeEnvironment.setQualifiers("w320dp-h533dp-hdpi"); // 480x799 px at 1.5: 720x1199
		start();
		assertEquals(360, LiveWallpaperService.CAMERA_WIDTH, 0);
		assertEquals(1199 / 2.5f, LiveWallpaperService.CAMERA_HEIGHT, 0);

		RuntimeEnvironment.setQualifiers("w533dp-h320dp-land-hdpi"); // 799x480 px: 1199x720
		start();
		assertEquals(720 / 2.5f, LiveWallpaperService.CAMERA_WIDTH, 0);
		assertEquals(599, LiveWallpaperService.CAMERA_HEIGHT, 0);

		RuntimeEnvironment.setQualifiers("w320dp-h480dp-mdpi"); // small screen
		start();
		assertEquals(420, LiveWallpaperService.CAMERA_WIDTH, 0);
		assertEquals(480, LiveWallpaperService.CAMERA_HEIGHT, 0);
	}

	@Test
	public void sceneIsBuiltFromTheAssetsAndTheCamera() {
		start();
		final Scene scene = service.getEngine().getScene();
		final AnimatedSprite background = sprite("bgSprite");
		final AnimatedSprite crowd = sprite("objCrowd");
		assertSame(background, scene.getChild(0)); // drawn first, under the fireworks
		assertSame(sprite("objFlag"), scene.getChild(11));
		assertSame(crowd, scene.getChild(12));
		assertEquals(0, background.getX(), 0);
		assertEquals(0, background.getY(), 0);
		assertEquals(420, background.getWidth(), 0);
		assertEquals(470, background.getHeight(), 0);
		// peoplesprite.png is 480x480 in 1x4 tiles.
		assertEquals(120, crowd.getHeight(), 0);
		assertEquals(470 - 120, crowd.getY(), 0);
		// redcracker.png is 1000x400 in 5x2 tiles; the clone keeps the size.
		assertEquals(200, sprite("objFireWorks6").getWidth(), 0);
		assertEquals(420 - 100, sprite("objFireWorks2").getX(), 0);
		assertEquals(470 / 4f, sprite("objFireWorks2").getY(), 0);
	}

	@Test
	public void orientationSensorSetsTheCameraToRawPixels() {
		RuntimeEnvironment.setQualifiers("w240dp-h320dp-mdpi");
		start();
		final SensorManager sensors = (SensorManager) service.getSystemService(Context.SENSOR_SERVICE);
		// The shadow sensor manager has no orientation sensor until one is added here; without it,
		// the stub engine finds none and returns false.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		// The null listener is never called, since no sensor event is sent.
		assertTrue(service.enableOrientationSensor(null));
		assertEquals(480, LiveWallpaperService.CAMERA_WIDTH, 0);
		assertEquals(640, LiveWallpaperService.CAMERA_HEIGHT, 0);

		RuntimeEnvironment.setQualifiers("w320dp-h533dp-hdpi");
		start();
		service.enableOrientationSensor(null);
		assertEquals(480, LiveWallpaperService.CAMERA_WIDTH, 0);
		assertEquals(799, LiveWallpaperService.CAMERA_HEIGHT, 0);
	}

	@Test
	public void flagCrossesOnItsLineAndRestartsPastTheLeftEdge() {
		start();
		show();
		final AnimatedSprite flag = sprite("objFlag");
		idle(7500); // frames ran until 7488 ms: half the 15 s crossing
		final float done = 7.488f / 15;
		assertEquals(425 - 745 * done, flag.getX(), 1);
		assertEquals(270 - 223 * done, flag.getY(), 1);
		assertEquals(4, flag.getCurrentTileIndex()); // 488 ms into the 1 s loop of 100 ms frames
		// 7500 + 6200 = 13700 ms, which is about 0.1 s past the restart near 13.6 s; hence the 0.1
		// in the expected values and the looser tolerance in x.
		idle(6200); // past x=-250 at 13.6 s: the move starts again from (425, 270)
		assertEquals(425 - 745 * 0.1f / 15, flag.getX(), 2);
		assertEquals(270 - 223 * 0.1f / 15, flag.getY(), 1);

		// Here the path runs from 305 to 305 - 556 = -251 and passes x = -250 at about 14.97 s, so
		// after 15.5 s the new move is about 0.5 s old.
		RuntimeEnvironment.setQualifiers("w600dp-h960dp-mdpi"); // camera 300x384: the path ends past x=-250
		start();
		show();
		idle(15500);
		assertEquals(305 - 556 * 0.5f / 15, sprite("objFlag").getX(), 2);
	}

	@Test
	public void hiddenOrPausedWallpaperStandsStillAndGoesOnWhenShown() {
		start();
		final GLWallpaperService.GLEngine engine = show();
		final AnimatedSprite flag = sprite("objFlag");
		idle(1000);
		final float x = flag.getX();
		// Distance the flag covers in one second of running: 745 / 15 ≈ 49.7 camera units.
		final float secondOfMove = 745 / 15f;

		// Hiding removes the pending frame in the stub, so no frame runs during the following 5 s.
		engine.onVisibilityChanged(false);
		idle(5000);
		assertEquals(x, flag.getX(), 0);
		engine.onVisibilityChanged(true);
		idle(1000);
		// Only the one visible second is added: the time spent hidden must not count.
		assertEquals(x - secondOfMove, flag.getX(), 1);

		service.onPauseGame();
		idle(5000);
		assertEquals(x - secondOfMove, flag.getX(), 1);
		service.onResumeGame();
		idle(1000);
		assertEquals(x - 2 * secondOfMove, flag.getX(), 1);

		// The stub's onDestroy pauses and drops the renderer, so later idling draws no frames.
		engine.onDestroy();
		assertNull(ReflectionHelpers.getField(engine, "mRenderer"));
		final float stopped = flag.getX();
		idle(1000);
		assertEquals(stopped, flag.getX(), 0);
	}

	@Test
	public void tapOnTheFlagPlaysTheShowInOrderOnce() {
		start();
		final GLWallpaperService.GLEngine engine = show();
		idle(3000);
		final Scene scene = service.getEngine().getScene();
		final AnimatedSprite flag = sprite("objFlag");
		final AnimatedSprite[] fireworks = new AnimatedSprite[10];
		final float[][] spots = new float[10][];
		for (int i = 0; i < 10; i++) {
			fireworks[i] = sprite(i == 0 ? "objFireWorks" : "objFireWorks" + i);
			spots[i] = new float[] { fireworks[i].getX(), fireworks[i].getY() };
		}
		// The point lies 100 and 75 camera units inside the flag's corner; the base service scales
		// the pixels back to camera units and sends a down touch to the scene.
		command(engine, "android.wallpaper.tap", flag.getX() + 100, flag.getY() + 75);
		assertTrue(sprite("objCrowd").isAnimationRunning());
		// The flag leaves the touch areas while the show plays, so further taps reach nothing.
		assertTrue(scene.getTouchAreas().isEmpty());

		// Each frame, the fireworks that started (+) and ended (-), and F when the flag takes touches.
		final StringBuilder chain = new StringBuilder("+0");
		// The state of each firework after the previous frame; a change marks a start or an end.
		final boolean[] running = new boolean[10];
		running[0] = true;
		for (int frame = 0; frame < 1000; frame++) {
			// At about 960 ms into the show, a second tap must not restart the first firework,
			// which would reset its tile.
			if (frame == 60) {
				final int tile = fireworks[0].getCurrentTileIndex();
				command(engine, "android.wallpaper.tap", flag.getX() + 100, flag.getY() + 75);
				assertEquals(tile, fireworks[0].getCurrentTileIndex());
			}
			// Sampled before the frame, so F appears only on the frame in which the flag becomes
			// touchable again.
			final boolean touchable = !scene.getTouchAreas().isEmpty();
			idle(16);
			String started = "";
			String ended = "";
			for (int i = 0; i < 10; i++) {
				if (fireworks[i].isAnimationRunning() != running[i]) {
					running[i] = !running[i];
					if (running[i]) {
						started += i;
					} else {
						ended += i;
					}
				}
			}
			chain.append(ended.isEmpty() ? "" : " -" + ended).append(started.isEmpty() ? "" : " +" + started)
					.append(!touchable && !scene.getTouchAreas().isEmpty() ? " F" : "");
		}
		// The string fixes the whole order: each group starts only after the previous one ends,
		// and the flag is touchable again before firework 6 ends.
		assertEquals("+0 -0 +35 -35 +1 -1 +29 -29 +6 -6 +78 -78 +12345678 -1234578 F -6", chain.toString());
		// 6 × 4 × 500 ms = 12 s, well inside the 1000 × 16 ms = 16 s that the loop ran.
		assertFalse(sprite("objCrowd").isAnimationRunning()); // 6 loops of 4 frames at 500 ms
		assertEquals(Collections.singletonList(flag), scene.getTouchAreas());
		for (int i = 0; i < 10; i++) {
			assertEquals(spots[i][0], fireworks[i].getX(), 0);
			assertEquals(spots[i][1], fireworks[i].getY(), 0);
		}
	}

	@Test
	public void touchesOtherThanADownOnTheFlagStartNothing() {
		start();
		final GLWallpaperService.GLEngine engine = show();
		idle(3000);
		final Scene scene = service.getEngine().getScene();
		final AnimatedSprite flag = sprite("objFlag");
		// The scene returns true only if the flag reports the up touch as handled, yet the later
		// asserts expect no show.
		assertTrue(scene.onSceneTouchEvent(
				new TouchEvent(flag.getX() + 100, flag.getY() + 75, MotionEvent.ACTION_UP)));
		// Camera (10, 10) becomes pixel (8, 10), away from the flag.
		command(engine, "android.wallpaper.tap", 10, 10);
		assertFalse(sprite("objCrowd").isAnimationRunning());
		assertFalse(sprite("objFireWorks").isAnimationRunning());
		assertEquals(Collections.singletonList(flag), scene.getTouchAreas());
	}

	@Test
	public void dropOnTheFlagStartsNothingAndGoesOnToTheSuperclass() {
		start();
		final GLWallpaperService.GLEngine engine = show();
		idle(3000);
		final AnimatedSprite flag = sprite("objFlag");
		// A null result is what Android's WallpaperService.Engine.onCommand returns by default.
		assertNull(command(engine, "android.home.drop", flag.getX() + 100, flag.getY() + 75));
		assertFalse(sprite("objCrowd").isAnimationRunning());
		assertEquals(Collections.singletonList(flag), service.getEngine().getScene().getTouchAreas());
	}
}
