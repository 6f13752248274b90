/*
 * Checks how MirrorBitmaps.mirrorHorizontal uses its filter code, with the picture from
 * FilterImageLoaderTest and a flat colour. Code -1 mirrors with no effect and gives the reference
 * pixels. The other codes must change the mirrored result as each assert describes: a complement,
 * a grey or white result, or a colour with red well above blue.
 */
package com.km.camera3d.threedmirrors.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MirrorBitmapsTest {

	@Test
	public void theFilterCodesGiveTheMirroredHalfTheirEffect() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		Bitmap src = FilterImageLoaderTest.picture();
		int[] plain = FilterImageLoaderTest.pixels(MirrorBitmaps.mirrorHorizontal(res, src, -1, null));
		// With no effect, the photo's column 0 appears at column 11 of row 3, which is index 3 *
		// 12 + 11 in the row-major array.
		assertEquals(src.getPixel(0, 3), plain[3 * 12 + 11]);

		int[] negative = FilterImageLoaderTest.pixels(MirrorBitmaps.mirrorHorizontal(res, src, 202, null));
		for (int i = 0; i < plain.length; i++) {
			// Code 202 turns each RGB into its complement, and masking with 0xffffff ignores
			// alpha; for example rgb(10, 5, 240) becomes rgb(245, 250, 15).
			assertEquals(0xffffff - (plain[i] & 0xffffff), negative[i] & 0xffffff);
		}
		Bitmap flat = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
		flat.eraseColor(Color.rgb(90, 140, 60));
		for (int code : new int[] {201, 203}) {
			// The pencil drawing and the sketch leave a flat area white.
			assertEquals(Color.WHITE, MirrorBitmaps.mirrorHorizontal(res, flat, code, null).getPixel(6, 6));
			int c = MirrorBitmaps.mirrorHorizontal(res, src, code, null).getPixel(5, 5);
			// On the varied picture, both codes give grey pixels, with equal red, green and blue.
			assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
		}
		int old = MirrorBitmaps.mirrorHorizontal(res, flat, 208, null).getPixel(6, 6);
		// Code 208 on the flat colour leaves red more than 50 above blue.
		assertTrue(Color.red(old) - Color.blue(old) > 30 + 20);
	}
}
