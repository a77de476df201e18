// Stand-in for AndEngine (see README): a texture rectangle cut into columns and rows of tiles.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.Texture;

public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
	private final int mColumns;
	private final int mRows;

	public TiledTextureRegion(final Texture pTexture, final float pX, final float pY, final float pWidth,
			final float pHeight, final int pColumns, final int pRows) {
		super(pTexture, pX, pY, pWidth, pHeight);
		mColumns = pColumns;
		mRows = pRows;
	}

	@Override
	public int getTileCount() { return mColumns * mRows; }

	@Override
	public float getWidth() { return mWidth / mColumns; }

	@Override
	public float getHeight() { return mHeight / mRows; }
}
