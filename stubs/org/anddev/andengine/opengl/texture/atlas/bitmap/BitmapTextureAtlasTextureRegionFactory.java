/*
 * Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory: reads a sheet's real size from
 * the app's assets and cuts a tiled region of that size from the atlas.
 */
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Reads just the asset's size and returns a region of that size once it fits the atlas.
 */
public class BitmapTextureAtlasTextureRegionFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		sAssetBasePath = pAssetBasePath;
	}

	public static TiledTextureRegion createTiledFromAsset(final BitmapTextureAtlas pAtlas,
			final Context pContext, final String pAssetPath, final int pTexturePositionX,
			final int pTexturePositionY, final int pTileColumns, final int pTileRows) {
		final String path = sAssetBasePath + pAssetPath;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = pContext.getAssets().open(path)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (final IOException e) {
			throw new IllegalArgumentException("Cannot read asset " + path, e);
		}
		if (options.outWidth <= 0 || pTexturePositionX + options.outWidth > pAtlas.getWidth()
				|| pTexturePositionY + options.outHeight > pAtlas.getHeight()) {
			throw new IllegalArgumentException(path + " (" + options.outWidth + "x" + options.outHeight
					+ ") does not fit its " + pAtlas.getWidth() + "x" + pAtlas.getHeight() + " atlas");
		}
		// Unlike AndEngine, this stub adds nothing to the atlas.
		return new TiledTextureRegion(pAtlas, pTexturePositionX, pTexturePositionY, options.outWidth,
				options.outHeight, pTileColumns, pTileRows);
	}
}
