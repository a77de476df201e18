// Stand-in for AndEngine (see README): a texture of a given size, loaded through its manager.
package org.andengine.opengl.texture;

public abstract class Texture {
	private final TextureManager mTextureManager;
	protected final int mWidth;
	protected final int mHeight;

	protected Texture(final TextureManager pTextureManager, final int pWidth, final int pHeight) {
		mTextureManager = pTextureManager;
		mWidth = pWidth;
		mHeight = pHeight;
	}

	public int getWidth() { return mWidth; }

	public int getHeight() { return mHeight; }

	public void load() {
		mTextureManager.loadTexture(this);
	}
}
