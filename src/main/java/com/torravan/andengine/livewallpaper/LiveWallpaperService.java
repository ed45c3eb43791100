/*
 * Runs an AndEngine scene as an Android live wallpaper. A rotated, animated flag crosses the
 * screen on a diagonal loop over a stretched background, a crowd strip sits along the bottom, and
 * touching the flag sets off a chained sequence of firework animations. AndEngine's lifecycle
 * calls onLoadEngine, onLoadResources and onLoadScene in that order. The first fills the static
 * camera size that the other two read to size the background and place every sprite. The inner GL
 * engine renders the AndEngine engine continuously and forwards tap, drop, pause and resume to the
 * service. Each firework's end callback defers its reset, and the next launch, to the update
 * thread.
 */
package com.torravan.andengine.livewallpaper;

import android.content.Context;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import net.rbgrn.opengl.GLWallpaperService;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.view.GLSurfaceView;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.sensor.orientation.IOrientationListener;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

/**
 * Keeps the atlases, tiled regions and sprites as fields so the touch listener and update handler
 * built in onLoadScene can still reach them after that method returns.
 */
public class LiveWallpaperService extends BaseLiveWallpaperService implements
		IOffsetsChanged {
	private Scene scene;
	/**
	 * Camera size in scene units, static and shared. onLoadEngine sets it first and
	 * enableOrientationSensor overwrites it. Scene setup and the firework reset runnables read
	 * whatever value it holds at the moment they run.
	 */
	public static float CAMERA_WIDTH;
	public static float CAMERA_HEIGHT;
	/**
	 * One atlas per sprite sheet; all seven are handed to the texture manager at the end of
	 * onLoadResources.
	 */
	BitmapTextureAtlas backgroundAtlas;
	BitmapTextureAtlas crackerAnimAtlas;
	BitmapTextureAtlas crackerTwoAtlas;
	BitmapTextureAtlas crackerThreeAtlas;
	BitmapTextureAtlas crackerFourAtlas;
	BitmapTextureAtlas flagAtlas;
	BitmapTextureAtlas crowdAtlas;

	/**
	 * Tiled regions cut from the atlases above; a region reused by two sprites is cloned in
	 * onLoadScene.
	 */
	private TiledTextureRegion backgroundTextureRegion;
	private TiledTextureRegion flagTextureRegion;
	private TiledTextureRegion crackerAnimTR;
	private TiledTextureRegion crackerTwoAnimationTr;
	private TiledTextureRegion crackerThreeAnimationTr;
	private TiledTextureRegion crackerFourAnimationTr;
	private TiledTextureRegion crowdTextureRegion;

	private AnimatedSprite bgSprite;
	private AnimatedSprite objFlag;
	private AnimatedSprite objCrowd;
	/**
	 * objFireWorks through objFireWorks9 are the ten firework sprites. Each has a fixed home
	 * position that its end-of-animation runnable restores.
	 */
	private AnimatedSprite objFireWorks;
	private AnimatedSprite objFireWorks1;
	private AnimatedSprite objFireWorks2;
	private AnimatedSprite objFireWorks3;
	private AnimatedSprite objFireWorks4;
	private AnimatedSprite objFireWorks5;
	private AnimatedSprite objFireWorks6;
	private AnimatedSprite objFireWorks7;
	private AnimatedSprite objFireWorks8;
	private AnimatedSprite objFireWorks9;

	/**
	 * Set by the update handler when the flag passes the left limit and cleared in the same call,
	 * so the flag's move is restarted once per crossing.
	 */
	boolean oneTimeExecution;

	/**
	 * Flag path in scene coordinates, filled by onLoadScene and reused unchanged each time the
	 * update handler restarts the move.
	 */
	public float start_X;
	public float end_X;
	public float start_Y;
	public float end_Y;
	public float duration;

	public float fire_Works_X;
	public float fire_Works_Y;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public WallpaperService.Engine onCreateEngine() {
		// Each wallpaper instance gets a GL engine that draws the AndEngine engine held in
		// mEngine.
		return new MyBaseWallpaperGLEngine();
	}

	@Override
	public org.anddev.andengine.engine.Engine onLoadEngine() {

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		// Pixel counts are multiplied by density, so a 720 by 1280 display at density 2.0 gives
		// width 1440 and height 2560.
		int height = Math.round(metrics.heightPixels * metrics.density);
		int width = Math.round(metrics.widthPixels * metrics.density);
		// Portrait example: width 1440 and height 2560 give CAMERA_WIDTH 1440 / 2 = 720 and
		// CAMERA_HEIGHT 2560 / 2.5 = 1024. In the landscape branch the roles swap, and since width
		// exceeds height there, width / 2 is larger than height / 2.5, so the camera stays taller
		// than wide.
		if (width > height) {
			CAMERA_WIDTH = height / 2.5F;
			CAMERA_HEIGHT = width / 2;
		} else {
			// width / 2 is integer division, so an odd width drops the half: 1081 gives 540.
			CAMERA_WIDTH = width / 2;
			CAMERA_HEIGHT = height / 2.5F;
		}

		// Narrow results replace both branches. A 240 by 320 display at density 0.75 scales to 180
		// by 240, which first gives 90 by 96 and then becomes 280 by 240.
		if (width < 500) {
			CAMERA_WIDTH = width + 100;
			CAMERA_HEIGHT = height;
		}

		// The camera starts at the origin and spans the computed size. RatioResolutionPolicy fits
		// that view to the surface keeping its aspect ratio. The engine is fixed to portrait,
		// which decides the case taken in enableOrientationSensor.
		Camera mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new org.anddev.andengine.engine.Engine(new EngineOptions(true,
				EngineOptions.ScreenOrientation.PORTRAIT,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera));

	}

	@Override
	public void onLoadResources() {

		// Every asset name below is looked up under gfx/ in the assets folder.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		// Atlas sizes are powers of two, and each sheet is placed at its atlas origin (0, 0), so
		// each atlas holds a single sheet.
		backgroundAtlas = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		crackerAnimAtlas = new BitmapTextureAtlas(1024, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		crackerTwoAtlas = new BitmapTextureAtlas(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		crackerThreeAtlas = new BitmapTextureAtlas(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		crackerFourAtlas = new BitmapTextureAtlas(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		flagAtlas = new BitmapTextureAtlas(512, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		crowdAtlas = new BitmapTextureAtlas(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		backgroundTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(backgroundAtlas, getApplicationContext(),
						"background.png", 0, 0, 1, 1);
		// bgSprite is built later from this region, so it takes these sizes and covers the camera
		// from the origin. The int cast drops any fraction, so a height of 96.4 becomes 96.
		backgroundTextureRegion.setWidth((int) CAMERA_WIDTH);
		backgroundTextureRegion.setHeight((int) CAMERA_HEIGHT);

		// 2 columns by 5 rows gives 10 frames. This matches the ten durations and tile range 0 to
		// 9 passed to objFlag.animate.
		flagTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(flagAtlas, getApplicationContext(),
						"animatedflag.png", 0, 0, 2, 5);
		// redcracker.png is cut into 5 columns by 2 rows, or 10 frames; at the chain's 200 ms per
		// frame a run of it lasts 2 seconds.
		crackerAnimTR = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(crackerAnimAtlas,
						getApplicationContext(), "redcracker.png", 0, 0, 5, 2);
		// 4 by 2 gives 8 frames, 1.6 seconds at 200 ms each. The purple and orange sheets below
		// are cut the same way.
		crackerTwoAnimationTr = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(crackerTwoAtlas, getApplicationContext(),
						"craker2.png", 0, 0, 4, 2);
		crackerThreeAnimationTr = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(crackerThreeAtlas,
						getApplicationContext(), "purplecracker.png", 0, 0, 4,
						2);
		crackerFourAnimationTr = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(crackerFourAtlas,
						getApplicationContext(), "orangecracker.png", 0, 0, 4,
						2);
		// Four crowd frames stacked in a single column.
		crowdTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(crowdAtlas, getApplicationContext(),
						"peoplesprite.png", 0, 0, 1, 4);
		// All seven atlases are loaded in one call; an atlas missing from this list would not be
		// loaded.
		mEngine.getTextureManager().loadTextures(crackerFourAtlas,
				crackerThreeAtlas, crackerTwoAtlas, crowdAtlas,
				backgroundAtlas, flagAtlas, crackerAnimAtlas);

	}

	@Override
	public Scene onLoadScene() {

		// Example with a 720 by 1024 camera: the flag moves from x 725 to -620 and from y 824 to
		// 102.4 over 15 seconds, about 89.7 units per second along x.
		duration = 15;
		start_X = CAMERA_WIDTH + 5;
		// Past x=-250 on every camera, so the update handler's restart is always reached.
		end_X = Math.min(-(CAMERA_WIDTH - 100), -251);
		start_Y = (CAMERA_HEIGHT - 200);
		end_Y = CAMERA_HEIGHT / 10;

		scene = new Scene();
		// Every firework is built at the origin and then moved to its home spot. The
		// end-of-animation runnables repeat these same coordinates after reset, so a change here
		// must be made there too.
		objFireWorks = new AnimatedSprite(0, 0, crackerAnimTR);
		objFireWorks.setPosition(CAMERA_WIDTH / 2, 50);
		objFireWorks1 = new AnimatedSprite(0, 0, crackerTwoAnimationTr);
		objFireWorks1.setPosition((CAMERA_WIDTH / 2) - 60, 10);
		objFireWorks2 = new AnimatedSprite(0, 0, crackerThreeAnimationTr);
		objFireWorks2.setPosition((CAMERA_WIDTH) - 100, (CAMERA_HEIGHT / 4));
		objFireWorks3 = new AnimatedSprite(0, 0, crackerFourAnimationTr);
		objFireWorks3.setPosition(-2, (CAMERA_HEIGHT / 6));
		// Sprites that reuse a sheet get a clone of its region, so two sprites on one sheet don't
		// share a single region's current tile while they animate apart.
		objFireWorks4 = new AnimatedSprite(0, 0, crackerTwoAnimationTr.clone());
		objFireWorks4.setPosition((CAMERA_WIDTH / 2) - 60,
				(CAMERA_HEIGHT / 3));
		objFireWorks5 = new AnimatedSprite(0, 0,
				crackerThreeAnimationTr.clone());
		objFireWorks5.setPosition((CAMERA_WIDTH / 2) + 40, 0);
		objFireWorks6 = new AnimatedSprite(0, 0, crackerAnimTR.clone());
		objFireWorks6.setPosition(90, (CAMERA_HEIGHT / 5));
		objFireWorks7 = new AnimatedSprite(0, 0, crackerFourAnimationTr.clone());
		objFireWorks7.setPosition(20, (CAMERA_HEIGHT / 4));
		objFireWorks8 = new AnimatedSprite(0, 0,
				crackerThreeAnimationTr.clone());
		objFireWorks8.setPosition((CAMERA_WIDTH) - 100, (CAMERA_HEIGHT / 20));
		objFireWorks9 = new AnimatedSprite(0, 0, crackerFourAnimationTr.clone());
		objFireWorks9.setPosition(5, (CAMERA_HEIGHT / 36));

		bgSprite = new AnimatedSprite(0, 0, backgroundTextureRegion);
		// Sets the crowd's bottom edge on the camera's bottom edge, using the sprite height taken
		// from its region.
		objCrowd = new AnimatedSprite(0, CAMERA_HEIGHT, crowdTextureRegion);
		objCrowd.setPosition(0, CAMERA_HEIGHT - objCrowd.getHeight());

		// The flag starts with its bottom at the camera's bottom, and the move modifier registered
		// below then drives its position. The anonymous subclass only overrides touch handling.
		objFlag = new AnimatedSprite(0, CAMERA_HEIGHT
				- flagTextureRegion.getHeight(), flagTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only the down action starts the show; moves and releases over the flag do
				// nothing here.
				if (pSceneTouchEvent.isActionDown()) {
					// Logs a fixed marker each time the flag is pressed.
					Log.i("%%%%%%%%%%%%%%%%%%%%%%%%", "####################");
					// The crowd cycles its four frames at 500 ms each with a loop count of 6,
					// running alongside the firework chain and not waiting on it.
					objCrowd.animate(500, 6);
					// Chain of firework animations; the flag is touchable again
					// once objFireWorks4 has finished
					objFireWorks.animate(200, false,
							new AnimatedSprite.IAnimationListener() {

								@Override
								public void onAnimationEnd(
										AnimatedSprite pAnimatedSprite) {

									// Runs on the next update pass rather than inside the sprite's
									// own animation callback. reset puts the sprite back to its
									// constructed state at (0, 0), so the home position must be
									// applied again straight after it.
									runOnUpdateThread(new Runnable() {
										@Override
										public void run() {
											objFireWorks.reset();
											objFireWorks
													.setPosition(
															CAMERA_WIDTH / 2,
															50);

											// After the first red firework, objFireWorks5 and
											// objFireWorks3 start together. Only objFireWorks3's
											// end carries the chain on; objFireWorks5 just returns
											// home.
											objFireWorks5
												.animate(
														200,
														false,
														new AnimatedSprite.IAnimationListener() {

															@Override
															public void onAnimationEnd(
																	AnimatedSprite pAnimatedSprite) {

																runOnUpdateThread(new Runnable() {
																	@Override
																	public void run() {
																		objFireWorks5
																			.reset();
																		objFireWorks5
																			.setPosition(
																					(CAMERA_WIDTH / 2) + 40,
																					0);
																	}
																});
															}
														});

											objFireWorks3
												.animate(
														200,
														false,
														new AnimatedSprite.IAnimationListener() {

															@Override
															public void onAnimationEnd(
																	AnimatedSprite pAnimatedSprite) {

																runOnUpdateThread(new Runnable() {
																	@Override
																	public void run() {
																		objFireWorks3
																			.reset();
																		objFireWorks3
																			.setPosition(
																					-2,
																					(CAMERA_HEIGHT / 6));
																		// objFireWorks3's end launches objFireWorks1 once
																		// objFireWorks3 is back at its home spot.
																		objFireWorks1
																			.animate(
																					200,
																					false,
																					new AnimatedSprite.IAnimationListener() {

																						@Override
																						public void onAnimationEnd(
																								AnimatedSprite pAnimatedSprite) {

																							runOnUpdateThread(new Runnable() {
																								@Override
																								public void run() {
																									objFireWorks1
																										.reset();
																									objFireWorks1
																										.setPosition(
																												(CAMERA_WIDTH / 2) - 60,
																												10);
																									// objFireWorks1's end starts objFireWorks2, which
																									// continues the chain, and objFireWorks9 at the same
																									// time as a side branch.
																									objFireWorks2
																										.animate(
																												200,
																												false,
																												new AnimatedSprite.IAnimationListener() {

																													@Override
																													public void onAnimationEnd(
																															AnimatedSprite pAnimatedSprite) {

																														runOnUpdateThread(new Runnable() {
																															@Override
																															public void run() {
																																objFireWorks2
																																	.reset();
																																objFireWorks2
																																	.setPosition(
																																			(CAMERA_WIDTH) - 100,
																																			(CAMERA_HEIGHT / 4));
																																// objFireWorks2's end starts objFireWorks6.
																																objFireWorks6
																																	.animate(
																																			200,
																																			false,
																																			new AnimatedSprite.IAnimationListener() {

																																				@Override
																																				public void onAnimationEnd(
																																						AnimatedSprite pAnimatedSprite) {

																																					runOnUpdateThread(new Runnable() {
																																						@Override
																																						public void run() {
																																							objFireWorks6
																																								.reset();
																																							objFireWorks6
																																								.setPosition(
																																										90,
																																										(CAMERA_HEIGHT / 5));
																																							// objFireWorks6's end starts objFireWorks7 and
																																							// objFireWorks8 together. objFireWorks7 only resets
																																							// itself, while objFireWorks8's end triggers the
																																							// final burst.
																																							objFireWorks7
																																								.animate(
																																										200,
																																										false,
																																										new AnimatedSprite.IAnimationListener() {

																																											@Override
																																											public void onAnimationEnd(
																																													AnimatedSprite pAnimatedSprite) {

																																												runOnUpdateThread(new Runnable() {
																																													@Override
																																													public void run() {
																																														objFireWorks7
																																															.reset();
																																														objFireWorks7
																																															.setPosition(
																																																	20,
																																																	(CAMERA_HEIGHT / 4));
																																													}
																																												});
																																											}
																																										});

																																							objFireWorks8
																																								.animate(
																																										200,
																																										false,
																																										new AnimatedSprite.IAnimationListener() {

																																											@Override
																																											public void onAnimationEnd(
																																													AnimatedSprite pAnimatedSprite) {

																																												runOnUpdateThread(new Runnable() {
																																													@Override
																																													public void run() {
																																														objFireWorks8
																																															.reset();
																																														objFireWorks8
																																															.setPosition(
																																																	(CAMERA_WIDTH) - 100,
																																																	(CAMERA_HEIGHT / 20));

																																														// Final burst: objFireWorks7, 8, 2, 6, 3, 4, 5 and 1
																																														// all start from this one runnable. Each listener
																																														// only resets and repositions its sprite, except
																																														// objFireWorks4's. objFireWorks8 is started again
																																														// from its own end runnable, right after its reset.
																																														objFireWorks7
																																															.animate(
																																																	200,
																																																	false,
																																																	new AnimatedSprite.IAnimationListener() {

																																																		@Override
																																																		public void onAnimationEnd(
																																																				AnimatedSprite pAnimatedSprite) {

																																																			runOnUpdateThread(new Runnable() {
																																																				@Override
																																																				public void run() {
																																																					objFireWorks7
																																																						.reset();
																																																					objFireWorks7
																																																						.setPosition(
																																																								20,
																																																								(CAMERA_HEIGHT / 4));
																																																				}
																																																			});
																																																		}
																																																	});

																																														objFireWorks8
																																															.animate(
																																																	200,
																																																	false,
																																																	new AnimatedSprite.IAnimationListener() {

																																																		@Override
																																																		public void onAnimationEnd(
																																																				AnimatedSprite pAnimatedSprite) {

																																																			runOnUpdateThread(new Runnable() {
																																																				@Override
																																																				public void run() {
																																																					objFireWorks8
																																																						.reset();
																																																					objFireWorks8
																																																						.setPosition(
																																																								(CAMERA_WIDTH) - 100,
																																																								(CAMERA_HEIGHT / 20));
																																																				}
																																																			});
																																																		}
																																																	});

																																														objFireWorks2
																																															.animate(
																																																	200,
																																																	false,
																																																	new AnimatedSprite.IAnimationListener() {

																																																		@Override
																																																		public void onAnimationEnd(
																																																				AnimatedSprite pAnimatedSprite) {

																																																			runOnUpdateThread(new Runnable() {
																																																				@Override
																																																				public void run() {
																																																					objFireWorks2
																																																						.reset();
																																																					objFireWorks2
																																																						.setPosition(
																																																								(CAMERA_WIDTH) - 100,
																																																								(CAMERA_HEIGHT / 4));
																																																				}
																																																			});
																																																		}
																																																	});

																																														objFireWorks6
																																															.animate(
																																																	200,
																																																	false,
																																																	new AnimatedSprite.IAnimationListener() {

																																																		@Override
																																																		public void onAnimationEnd(
																																																				AnimatedSprite pAnimatedSprite) {

																																																			runOnUpdateThread(new Runnable() {
																																																				@Override
																																																				public void run() {
																																																					objFireWorks6
																																																						.reset();
																																																					objFireWorks6
																																																						.setPosition(
																																																								90,
																																																								(CAMERA_HEIGHT / 5));
																																																				}
																																																			});
																																																		}
																																																	});

																																														objFireWorks3
																																															.animate(
																																																	200,
																																																	false,
																																																	new AnimatedSprite.IAnimationListener() {

																																																		@Override
																																																		public void onAnimationEnd(
																																																				AnimatedSprite pAnimatedSprite) {

																																																			runOnUpdateThread(new Runnable() {
																																																				@Override
																																																				public void run() {
																																																					objFireWorks3
																																																						.reset();
																																																					objFireWorks3
																																																						.setPosition(
																																																								-2,
																																																								(CAMERA_HEIGHT / 6));
																																																				}
																																																			});
																																																		}
																																																	});

																																														objFireWorks4
																																															.animate(
																																																	200,
																																																	false,
																																																	new AnimatedSprite.IAnimationListener() {

																																																		@Override
																																																		public void onAnimationEnd(
																																																				AnimatedSprite pAnimatedSprite) {

																																																			runOnUpdateThread(new Runnable() {
																																																				@Override
																																																				public void run() {
																																																					objFireWorks4
																																																						.reset();
																																																					objFireWorks4
																																																						.setPosition(
																																																								(CAMERA_WIDTH / 2) - 60,
																																																								(CAMERA_HEIGHT / 3));

																																																					// This is the only re-registration after the
																																																					// unregister in the touch handler; if
																																																					// objFireWorks4's run never ends, the flag stays
																																																					// untouchable.
																																																					scene.registerTouchArea(objFlag);

																																																				}
																																																			});
																																																		}
																																																	});

																																														objFireWorks5
																																															.animate(
																																																	200,
																																																	false,
																																																	new AnimatedSprite.IAnimationListener() {

																																																		@Override
																																																		public void onAnimationEnd(
																																																				AnimatedSprite pAnimatedSprite) {

																																																			runOnUpdateThread(new Runnable() {
																																																				@Override
																																																				public void run() {
																																																					objFireWorks5
																																																						.reset();
																																																					objFireWorks5
																																																						.setPosition(
																																																								(CAMERA_WIDTH / 2) + 40,
																																																								0);
																																																				}
																																																			});
																																																		}
																																																	});

																																														objFireWorks1
																																															.animate(
																																																	200,
																																																	false,
																																																	new AnimatedSprite.IAnimationListener() {

																																																		@Override
																																																		public void onAnimationEnd(
																																																				AnimatedSprite pAnimatedSprite) {

																																																			runOnUpdateThread(new Runnable() {
																																																				@Override
																																																				public void run() {
																																																					objFireWorks1
																																																						.reset();
																																																					objFireWorks1
																																																						.setPosition(
																																																								(CAMERA_WIDTH / 2) - 60,
																																																								10);
																																																				}
																																																			});
																																																		}
																																																	});
																																													}
																																												});
																																											}
																																										});

																																						}
																																					});
																																				}
																																			});

																															}
																														});
																													}
																												});

																									// Side branch started alongside objFireWorks2; it
																									// resets objFireWorks9 and triggers nothing further.
																									objFireWorks9
																										.animate(
																												200,
																												false,
																												new AnimatedSprite.IAnimationListener() {

																													@Override
																													public void onAnimationEnd(
																															AnimatedSprite pAnimatedSprite) {

																														runOnUpdateThread(new Runnable() {
																															@Override
																															public void run() {
																																objFireWorks9
																																	.reset();
																																objFireWorks9
																																	.setPosition(
																																			5,
																																			(CAMERA_HEIGHT / 36));
																															}
																														});
																													}
																												});
																								}
																							});
																						}
																					});
																	}
																});
															}
														});
										}
									});

								}
							});

					// Removing the flag as a touch area right after starting the chain makes later
					// taps on it do nothing while the fireworks run.
					scene.unregisterTouchArea(objFlag);
				}
				// Returns true for every action, down or not, so each touch on the flag counts as
				// handled.
				return true;
			}
		};

		// Tilts the flag 12 degrees; the move modifier changes only its position, so the tilt
		// stays for every crossing.
		objFlag.setRotation(12);

		// First crossing; later ones are started by the update handler with the same values.
		objFlag.registerEntityModifier(new MoveModifier(duration, start_X,
				end_X, start_Y, end_Y, EaseLinear.getInstance()));

		// Ten frames at 100 ms each, looping, so the flag waves through a full cycle every second.
		objFlag.animate(new long[] { 100, 100, 100, 100, 100, 100, 100, 100,
				100, 100 }, 0, 9, true);

		// Children draw in attach order. bgSprite comes first, so the fireworks, flag and crowd
		// appear over it.
		scene.attachChild(bgSprite);
		scene.attachChild(objFireWorks);
		scene.attachChild(objFireWorks1);
		scene.attachChild(objFireWorks2);
		scene.attachChild(objFireWorks3);
		scene.attachChild(objFireWorks4);
		scene.attachChild(objFireWorks5);
		scene.attachChild(objFireWorks6);
		scene.attachChild(objFireWorks7);
		scene.attachChild(objFireWorks8);
		scene.attachChild(objFireWorks9);
		scene.attachChild(objFlag);
		scene.attachChild(objCrowd);

		// Initial registration; the touch handler removes it and the firework chain adds it back.
		scene.registerTouchArea(objFlag);

		scene.registerUpdateHandler(new IUpdateHandler() {

			// Nothing to reset; the handler keeps its only state in oneTimeExecution.
			@Override
			public void reset() {
			}

			@Override
			public void onUpdate(float pSecondsElapsed) {
				// Restarts the crossing once the flag is past x=-250. end_X lies below -250 on every
				// camera: -260 with a 360 camera, -251 with one of 350 or less.
				if (objFlag.getX() < -250) {
					// With the 720 by 1024 camera the flag passes -250 after (725 + 250) / 1345 of
					// the path, about 72.5 percent or 10.9 seconds. Each crossing therefore
					// restarts before the modifier reaches end_X.
					oneTimeExecution = true;
				}

				if (oneTimeExecution) {
					oneTimeExecution = false;
					// Clearing first drops the unfinished modifier so two moves never act on the
					// flag at once. The new one starts again from start_X and start_Y.
					objFlag.clearEntityModifiers();
					objFlag
							.registerEntityModifier(new MoveModifier(duration,
									start_X, end_X, start_Y, end_Y,
									EaseLinear.getInstance()));
				}

			}
		});

		return scene;
	}

	@Override
	public void onLoadComplete() {
	}

	@Override
	public void onPauseGame() {
		// Forwards the pause to the superclass, the AndEngine engine and this service's own
		// onPause, in that order.
		super.onPause();
		this.getEngine().onPause();
		this.onPause();
	}

	@Override
	public void onResumeGame() {
		// Mirror of onPauseGame for resume, in the same order.
		super.onResume();
		this.getEngine().onResume();
		this.onResume();
	}

	@Override
	protected boolean enableOrientationSensor(
			IOrientationListener pOrientationListener) {
		// Recomputes the camera size from raw pixels, without the density scaling used in
		// onLoadEngine, before handing the listener to the superclass. Values already copied into
		// sprite positions and the flag path are not recomputed here. The firework runnables read
		// the new sizes the next time they run.
		Log.i("%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%%",
				"%%%%%%%%%%%%%%%%%%%%%%%%%%%%%");
		// The engine options were built with PORTRAIT in onLoadEngine, so that case is the one
		// taken; an orientation matching neither case would leave the sizes unchanged.
		switch (this.mEngine.getEngineOptions().getScreenOrientation()) {
		case LANDSCAPE:
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			int height = metrics.heightPixels;
			int width = metrics.widthPixels;
			// Displays narrower than 300 pixels get doubled sizes; 240 by 320 becomes 480 by 640,
			// while 720 by 1280 stays as it is.
			if (width < 300) {
				LiveWallpaperService.CAMERA_HEIGHT = height + height;
				LiveWallpaperService.CAMERA_WIDTH = width + width;
			} else {
				LiveWallpaperService.CAMERA_HEIGHT = height;
				LiveWallpaperService.CAMERA_WIDTH = width;
			}
			break;
		case PORTRAIT:
			metrics = new DisplayMetrics();
			wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);

			height = metrics.heightPixels;
			width = metrics.widthPixels;
			// Same rule as the landscape case, with width and height assigned in the other order.
			if (width < 300) {
				LiveWallpaperService.CAMERA_WIDTH = width + width;
				LiveWallpaperService.CAMERA_HEIGHT = height + height;
			} else {
				LiveWallpaperService.CAMERA_WIDTH = width;
				LiveWallpaperService.CAMERA_HEIGHT = height;
			}
			break;
		}

		return super.enableOrientationSensor(pOrientationListener);

	}

	/**
	 * Empty, so home-screen page offsets leave the scene unchanged.
	 */
	@Override
	public void offsetsChanged(float xOffset, float yOffset, float xOffsetStep,
			float yOffsetStep, int xPixelOffset, int yPixelOffset) {
	}

	/**
	 * GL wallpaper engine that draws the AndEngine engine and passes wallpaper events back to the
	 * service.
	 */
	protected class MyBaseWallpaperGLEngine extends GLWallpaperService.GLEngine {
		private GLSurfaceView.Renderer mRenderer;

		public MyBaseWallpaperGLEngine() {
			super();

			// false asks for an EGL configuration without a depth buffer, following
			// GLSurfaceView's convention for this flag.
			this.setEGLConfigChooser(false);

			// The renderer wraps whatever mEngine holds at construction, so the AndEngine engine
			// must already exist when onCreateEngine runs.
			mRenderer = new RenderSurfaceView.Renderer(LiveWallpaperService.this.mEngine);
			this.setRenderer(mRenderer);
			// Frames are drawn continuously, not just on request, which the looping flag animation
			// and moving sprites rely on.
			this.setRenderMode(RENDERMODE_CONTINUOUSLY);
		}

		@Override
		public Bundle onCommand(final String pAction, final int pX,
				final int pY, final int pZ, final Bundle pExtras,
				final boolean pResultRequested) {
			// Wallpaper tap and home-screen drop commands are forwarded with their x and y. Every
			// action, matched or not, still goes to the superclass for the returned Bundle.
			if (pAction.equals("android.wallpaper.tap")) {
				LiveWallpaperService.this.onTap(pX, pY);
			} else if (pAction.equals("android.home.drop")) {
				LiveWallpaperService.this.onDrop(pX, pY);
			}
			return super.onCommand(pAction, pX, pY, pZ, pExtras,
					pResultRequested);
		}

		@Override
		public void onResume() {
			// Resumes the GL engine, then the AndEngine engine, then the service, mirroring
			// onPause below.
			super.onResume();
			LiveWallpaperService.this.getEngine().onResume();
			LiveWallpaperService.this.onResume();
		}

		@Override
		public void onPause() {
			super.onPause();
			LiveWallpaperService.this.getEngine().onPause();
			LiveWallpaperService.this.onPause();
		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Drops the renderer reference once the GL engine is destroyed.
			mRenderer = null;
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// Only passes offsets on to the superclass; nothing in the scene reacts to them.
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
		}
	}
}
