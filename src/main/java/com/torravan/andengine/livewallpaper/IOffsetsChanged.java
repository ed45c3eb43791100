package com.torravan.andengine.livewallpaper;

/**
 * Callback for wallpaper scrolling; parameters mirror WallpaperService.Engine.onOffsetsChanged
 * order.
 */
public interface IOffsetsChanged {

	/**
	 * Called when one of the screens has been scrolled.
	 */
	void offsetsChanged(final float xOffset, final float yOffset, final float xOffsetStep, final float yOffsetStep, final int xPixelOffset, int yPixelOffset);

}
