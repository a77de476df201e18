// Stand-in for AndEngine (see README): a rectangle of a texture.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.Texture;

public class TextureRegion implements ITextureRegion {
	protected final float mWidth;
	protected final float mHeight;

	/** Fails when the rectangle does not fit on the texture. */
	public TextureRegion(final Texture pTexture, final float pX, final float pY, final float pWidth,
			final float pHeight) {
		if (pX < 0 || pY < 0 || pX + pWidth > pTexture.getWidth() || pY + pHeight > pTexture.getHeight()) {
			throw new IllegalArgumentException("Region " + pWidth + "x" + pHeight + " at " + pX + "," + pY
					+ " does not fit its " + pTexture.getWidth() + "x" + pTexture.getHeight() + " texture");
		}
		mWidth = pWidth;
		mHeight = pHeight;
	}

	@Override
	public float getWidth() { return mWidth; }

	@Override
	public float getHeight() { return mHeight; }
}
