// Stand-in for the ad SDK's AdSize: not the real SDK, only what MainCanvasTestActivity calls.
package com.google.ads;

/** A banner size in dp. */
public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);

	final int width, height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
