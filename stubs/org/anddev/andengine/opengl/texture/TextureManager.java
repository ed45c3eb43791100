/* Stand-in for AndEngine's TextureManager: keeps the atlases that would be loaded into GL. */
package org.anddev.andengine.opengl.texture;

import java.util.LinkedHashSet;
import java.util.Set;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureManager {
	private final Set<BitmapTextureAtlas> mTexturesLoaded = new LinkedHashSet<BitmapTextureAtlas>();

	public void loadTextures(final BitmapTextureAtlas... pTextures) {
		for (final BitmapTextureAtlas texture : pTextures) {
			mTexturesLoaded.add(texture);
		}
	}
}
