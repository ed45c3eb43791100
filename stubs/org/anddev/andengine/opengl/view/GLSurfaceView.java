/* Stand-in for AndEngine's GLSurfaceView: only its Renderer callback, with no GL drawing. */
package org.anddev.andengine.opengl.view;

import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceView {

	public interface Renderer {
		void onDrawFrame(GL10 pGL);
	}
}
