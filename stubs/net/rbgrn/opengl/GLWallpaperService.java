/*
 * Stand-in for the GLWallpaperService library: no EGL or GL drawing. A resumed GLEngine in
 * continuous render mode posts frames on the main looper, about 60 a second, and each frame calls
 * its renderer's onDrawFrame.
 */
package net.rbgrn.opengl;

import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import org.anddev.andengine.opengl.view.GLSurfaceView;

public abstract class GLWallpaperService extends WallpaperService {

	public class GLEngine extends WallpaperService.Engine {
		public static final int RENDERMODE_CONTINUOUSLY = 1;
		private static final long FRAME_MILLIS = 1000 / 60;

		private final Handler mHandler = new Handler(Looper.getMainLooper());
		private GLSurfaceView.Renderer mRenderer;
		private int mRenderMode = RENDERMODE_CONTINUOUSLY;
		private boolean mResumed;

		private final Runnable mFrame = new Runnable() {
			@Override
			public void run() {
				if (mResumed && mRenderer != null && mRenderMode == RENDERMODE_CONTINUOUSLY) {
					mRenderer.onDrawFrame(null);
					mHandler.postDelayed(this, FRAME_MILLIS);
				}
			}
		};

		/** No EGL here: whether a depth buffer is wanted changes nothing. */
		public void setEGLConfigChooser(final boolean pNeedDepth) {
		}

		public void setRenderer(final GLSurfaceView.Renderer pRenderer) {
			mRenderer = pRenderer;
		}

		public void setRenderMode(final int pRenderMode) {
			mRenderMode = pRenderMode;
		}

		@Override
		public void onVisibilityChanged(final boolean pVisible) {
			if (pVisible) {
				onResume();
			} else {
				onPause();
			}
		}

		public void onResume() {
			mResumed = true;
			mHandler.removeCallbacks(mFrame);
			mHandler.post(mFrame);
		}

		public void onPause() {
			mResumed = false;
			mHandler.removeCallbacks(mFrame);
		}

		@Override
		public void onDestroy() {
			onPause();
			mRenderer = null;
			super.onDestroy();
		}
	}
}
