/*
 * Mirrors a 20 x 20 bitmap with an orange left half and a blue right half once per effect code,
 * then reads single pixels of the result. Each block asserts the colour property its effect must
 * leave behind.
 */
package com.km.photomirrorscamerareflections.mirrors.effect;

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
public class MirrorBitmapFactoryTest {

	@Test
	public void theColourStripCodesGiveTheMirroredHalfTheNamedEffect() {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		// Left half orange, right half blue, so the mirror shows blue on the left.
		Bitmap src = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.rgb(230, 140, 40));
		for (int x = 10; x < 20; x++) {
			for (int y = 0; y < 20; y++) {
				src.setPixel(x, y, Color.rgb(30, 90, 210));
			}
		}
		// Exact blue at (0, 10) proves the halves were swapped and the colour left untouched.
		assertEquals(Color.rgb(30, 90, 210), MirrorBitmapFactory.createHorizontalMirror(res, src, 204, null).getPixel(0, 10));

		Bitmap bw = MirrorBitmapFactory.createHorizontalMirror(res, src, 201, null);
		// x 0 and 19 take one pixel from each half; equal red, green and blue means grey.
		for (int x : new int[] {0, 19}) {
			int c = bw.getPixel(x, 10);
			assertTrue(Color.red(c) == Color.green(c) && Color.green(c) == Color.blue(c));
		}
		// The blue source is darker than the orange one, so its grey must be lower too.
		assertTrue(Color.red(bw.getPixel(0, 10)) < Color.red(bw.getPixel(19, 10)));

		int sepia = MirrorBitmapFactory.createHorizontalMirror(res, src, 203, null).getPixel(0, 10);
		assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));

		// Old: the blue half turns faded and warm, and the corners darker than the middle.
		Bitmap old = MirrorBitmapFactory.createHorizontalMirror(res, src, 202, null);
		int mid = old.getPixel(5, 10), corner = old.getPixel(0, 0);
		// The bounds are the blue half's values moved by a margin: red up more than 20 from 30,
		// blue down more than 40 from 210.
		assertTrue(Color.red(mid) > 30 + 20 && Color.blue(mid) < 210 - 40);
		assertTrue(Color.blue(corner) < Color.blue(mid));

		Bitmap blur = MirrorBitmapFactory.createHorizontalMirror(res, src, 208, null);
		assertEquals(30, Color.red(blur.getPixel(2, 10)));
		int edge = Color.red(blur.getPixel(9, 10));
		// x 9 touches the orange half at x 10, so a blur must blend its red well between 30 and
		// 230.
		assertTrue(edge > 60 && edge < 200);
	}
}
