// Stand-in for AndEngine (see README): keeps the textures that are loaded.
package org.andengine.opengl.texture;

import java.util.HashSet;
import java.util.Set;

public class TextureManager {
	private final Set<Texture> mLoaded = new HashSet<Texture>();

	public boolean loadTexture(final Texture pTexture) {
		return mLoaded.add(pTexture);
	}
}
