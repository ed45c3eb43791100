/* Stand-in for AndEngine's RenderSurfaceView: its Renderer hands each frame to the Engine. */
package org.anddev.andengine.opengl.view;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;

public class RenderSurfaceView extends GLSurfaceView {

	public static class Renderer implements GLSurfaceView.Renderer {
		private final Engine mEngine;

		public Renderer(final Engine pEngine) {
			mEngine = pEngine;
		}

		@Override
		public void onDrawFrame(final GL10 pGL) {
			mEngine.onDrawFrame();
		}
	}
}
