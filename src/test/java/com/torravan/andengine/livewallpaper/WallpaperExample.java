package com.torravan.andengine.livewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import java.lang.reflect.Field;
import java.time.Duration;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: does the host's part on a 480x799 px display and prints, each second, what the screen
 * would show. -Dtap=x,y taps once at those display pixels after 3 s; -Dseconds=N runs N seconds.
 * Its name keeps it out of the plain test run: mvn -q test -Dtest=WallpaperExample -Dtap=400,500
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h533dp-hdpi")
public class WallpaperExample {

	@Test
	public void run() throws IllegalAccessException {
		final LiveWallpaperService service = Robolectric.buildService(LiveWallpaperService.class).create().get();
		final WallpaperService.Engine engine = service.onCreateEngine();
		engine.onVisibilityChanged(true);
		final Scene scene = service.getEngine().getScene();
		final String tap = System.getProperty("tap");
		for (int second = 1; second <= Integer.getInteger("seconds", 20); second++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			System.out.println("t=" + second + "s, camera " + LiveWallpaperService.CAMERA_WIDTH + "x"
					+ LiveWallpaperService.CAMERA_HEIGHT + ", in draw order:");
			for (int i = 0; i < scene.getChildCount(); i++) {
				final AnimatedSprite child = scene.getChild(i);
				System.out.printf("  %-14s x=%7.1f y=%7.1f tile=%d%s%s%n", nameOf(service, child), child.getX(),
						child.getY(), child.getCurrentTileIndex(), child.isAnimationRunning() ? " animating" : "",
						scene.getTouchAreas().contains(child) ? " takes touches" : "");
			}
			if (tap != null && second == 3) {
				final String[] xy = tap.split(",");
				System.out.println("tap at display pixel " + tap);
				engine.onCommand("android.wallpaper.tap", Integer.parseInt(xy[0].trim()),
						Integer.parseInt(xy[1].trim()), 0, null, false);
			}
		}
	}

	private static String nameOf(final LiveWallpaperService pService, final AnimatedSprite pChild)
			throws IllegalAccessException {
		for (final Field field : LiveWallpaperService.class.getDeclaredFields()) {
			field.setAccessible(true);
			if (field.get(pService) == pChild) {
				return field.getName();
			}
		}
		return "?";
	}
}
