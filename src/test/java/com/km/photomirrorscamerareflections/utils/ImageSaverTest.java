/*
 * Builds a 4 x 4 NV21 frame by hand, a full Y plane followed by V, U pairs at half resolution, and
 * checks that ImageSaver.decodeFrame turns it into the opaque colours of its four 2 x 2 quarters.
 */
package com.km.photomirrorscamerareflections.utils;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {

	@Test
	public void decodeFrameTurnsAnNv21FrameIntoItsColours() {
		// 4x4: red, blue / green, black quarters; the V and U pairs after the Y plane, a row each
		// for two rows of pixels.
		byte[] nv21 = new byte[4 * 4 * 3 / 2];
		int[][] yuv = { { 82, 90, 240 }, { 41, 240, 110 }, { 145, 54, 34 }, { 16, 128, 128 } };
		for (int y = 0; y < 4; y++) {
			for (int x = 0; x < 4; x++) {
				int[] c = yuv[(y / 2) * 2 + x / 2];
				nv21[y * 4 + x] = (byte) c[0];
				// Chroma row y / 2 starts at 16 + (y / 2) * 4, and x & ~1 rounds x down to its
				// pair, with V stored first and U second.
				nv21[16 + (y / 2) * 4 + (x & ~1)] = (byte) c[2];
				nv21[16 + (y / 2) * 4 + (x & ~1) + 1] = (byte) c[1];
			}
		}
		int[] argb = new int[16];
		ImageSaver.decodeFrame(argb, nv21, 4, 4);
		int r = 0xffff0000, b = 0xff0000ff, g = 0xff00ff00, k = 0xff000000;
		assertArrayEquals(new int[] { r, r, b, b, r, r, b, b, g, g, k, k, g, g, k, k }, argb);
	}
}
