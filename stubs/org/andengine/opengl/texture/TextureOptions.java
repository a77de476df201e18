// Stand-in for AndEngine (see README): how a texture would be filtered; nothing is drawn.
package org.andengine.opengl.texture;

public enum TextureOptions {
	BILINEAR, BILINEAR_PREMULTIPLYALPHA
}
