/*
 * Stand-in for AndEngine's TiledTextureRegion: a sheet of columns x rows tiles on an atlas. It keeps
 * the tile that its sprite shows; a clone keeps its own.
 */
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * Tile width and height come from the sheet size divided by columns and rows.
 */
public class TiledTextureRegion {
	private final BitmapTextureAtlas mTexture;
	private final int mTexturePositionX;
	private final int mTexturePositionY;
	private int mWidth;
	private int mHeight;
	private final int mTileColumns;
	private final int mTileRows;
	private int mCurrentTileIndex;

	public TiledTextureRegion(final BitmapTextureAtlas pTexture, final int pTexturePositionX,
			final int pTexturePositionY, final int pWidth, final int pHeight, final int pTileColumns,
			final int pTileRows) {
		mTexture = pTexture;
		mTexturePositionX = pTexturePositionX;
		mTexturePositionY = pTexturePositionY;
		mWidth = pWidth;
		mHeight = pHeight;
		mTileColumns = pTileColumns;
		mTileRows = pTileRows;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setWidth(final int pWidth) {
		mWidth = pWidth;
	}

	public void setHeight(final int pHeight) {
		mHeight = pHeight;
	}

	public int getTileWidth() {
		return mWidth / mTileColumns;
	}

	public int getTileHeight() {
		return mHeight / mTileRows;
	}

	public int getTileCount() {
		return mTileColumns * mTileRows;
	}

	public int getCurrentTileIndex() {
		return mCurrentTileIndex;
	}

	public void setCurrentTileIndex(final int pTileIndex) {
		mCurrentTileIndex = pTileIndex;
	}

	@Override
	public TiledTextureRegion clone() {
		// This clone starts at tile 0, unlike AndEngine's, which copies the current tile.
		return new TiledTextureRegion(mTexture, mTexturePositionX, mTexturePositionY, mWidth, mHeight,
				mTileColumns, mTileRows);
	}
}
