// Stand-in for AndEngine (see README): an RGB colour, each part 0..1.
package org.andengine.util.color;

public class Color {
	public static final Color YELLOW = new Color(1, 1, 0);

	final float mRed;
	final float mGreen;
	final float mBlue;

	public Color(final float pRed, final float pGreen, final float pBlue) {
		mRed = pRed;
		mGreen = pGreen;
		mBlue = pBlue;
	}
}
