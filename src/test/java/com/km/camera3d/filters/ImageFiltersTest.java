/*
 * Checks ImageFilters' colour filters on a two-pixel bitmap and its blur and sharpen filters on a
 * hard grey edge, using real Android graphics in Robolectric's native mode. Exact expectations go
 * through assertRgb, which allows one unit of difference per channel. Other checks only test the
 * direction of a change.
 */
package com.km.camera3d.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageFiltersTest {

	/**
	 * The traces below use these channels: 40, 90, 140 for DARK and 200, 120, 60 for LIGHT.
	 */
	private static final int DARK = Color.rgb(40, 90, 140), LIGHT = Color.rgb(200, 120, 60);

	/** Two pixels: a dark bluish one and a light orange one. */
	private static Bitmap pair() {
		Bitmap b = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		b.setPixel(0, 0, DARK);
		b.setPixel(1, 0, LIGHT);
		return b;
	}

	private static int[] rgb(Bitmap b, int x) {
		int c = b.getPixel(x, 0);
		return new int[] {Color.red(c), Color.green(c), Color.blue(c)};
	}

	private static void assertRgb(int r, int g, int b, Bitmap bitmap, int x) {
		int[] c = rgb(bitmap, x);
		// The failure message shows the expected channels next to the actual ones.
		assertTrue(r + "," + g + "," + b + " vs " + c[0] + "," + c[1] + "," + c[2],
				Math.abs(c[0] - r) <= 1 && Math.abs(c[1] - g) <= 1 && Math.abs(c[2] - b) <= 1);
	}

	private static int spread(int[] c) {
		return Math.max(c[0], Math.max(c[1], c[2])) - Math.min(c[0], Math.min(c[1], c[2]));
	}

	@Test
	public void colourFiltersChangeEachPixelAsNamed() {
		Bitmap src = pair();
		for (int x = 0; x < 2; x++) {
			int[] gray = rgb(ImageFilters.applyGray(src), x);
			// Gray output must have three equal channels.
			assertTrue(gray[0] == gray[1] && gray[1] == gray[2]);
			int[] sepia = rgb(ImageFilters.applySepia(src), x);
			// Sepia must order the channels red above green above blue for both pixels.
			assertTrue(sepia[0] > sepia[1] && sepia[1] > sepia[2]);
			// Saturation -70 must leave less than half the channel spread. DARK's spread is 140 -
			// 40 = 100, so it must end below 50.
			assertTrue(spread(rgb(ImageFilters.applySaturation(src, -70), x)) < spread(rgb(src, x)) / 2);
		}
		// Invert expects 255 minus each of DARK's channels: 215, 165, 115.
		assertRgb(215, 165, 115, ImageFilters.applyInvert(src), 0);
		// Brighten 30 expects 30 added to each channel: 70, 120, 170.
		assertRgb(70, 120, 170, ImageFilters.applyBrighten(src, 30), 0);
		// Exposure 10 expects DARK's channels doubled, with 280 capped at 255.
		assertRgb(80, 180, 255, ImageFilters.applyExposure(src, 10), 0);
		// On LIGHT only red changes, rising to 255.
		assertRgb(255, 120, 60, ImageFilters.applyBoostRed(src), 1);
		// Expected: 200 + 14, 120 + 22, 60 - 16.
		assertRgb(214, 142, 44, ImageFilters.applyColorShift(src, 14, 22, -16), 1);
		// Contrast 70: values move 1.7 times further from 128.
		assertRgb(0, 63, 148, ImageFilters.applyContrast(src, 70), 0);
		// Gamma 1.5 lightens the middle: 90 -> 255 * (90 / 255) ^ (1 / 1.5).
		assertRgb(74, 127, 171, ImageFilters.applyGamma(src, 15), 0);
		// Posterize 8: values snap to multiples of 255 / 7.
		assertRgb(36, 73, 146, ImageFilters.applyPosterize(src, 8), 0);
		// Adjust stretches each channel to the full 0-255 range.
		assertRgb(0, 0, 255, ImageFilters.applyAdjust(src), 0);
		assertRgb(255, 255, 0, ImageFilters.applyAdjust(src), 1);
		// The expected alpha, 229, is 255 * 0.9 rounded down.
		assertEquals(229, Color.alpha(ImageFilters.applyAlpha(src, 10).getPixel(0, 0)));
		// The source pixel is unchanged after all the filters above.
		assertEquals(DARK, src.getPixel(0, 0));
	}

	@Test
	public void blurSoftensAnEdgeAndSharpenSteepensIt() {
		// The left half is 64 and the right half 192, so the edge lies between x 9 and x 10.
		Bitmap src = Bitmap.createBitmap(20, 5, Bitmap.Config.ARGB_8888);
		src.eraseColor(Color.rgb(64, 64, 64));
		for (int x = 10; x < 20; x++) {
			for (int y = 0; y < 5; y++) {
				src.setPixel(x, y, Color.rgb(192, 192, 192));
			}
		}
		Bitmap blur = ImageFilters.applyBlur(src, 5);
		// Pixels far from the edge keep their value under blur.
		assertEquals(64, Color.red(blur.getPixel(2, 2)));
		assertEquals(192, Color.red(blur.getPixel(17, 2)));
		// The dark pixel next to the edge must take part of the light side, without reaching it.
		int soft = Color.red(blur.getPixel(9, 2));
		assertTrue(soft > 100 && soft < 160);
		Bitmap sharp = ImageFilters.applySharpen(src);
		assertEquals(64, Color.red(sharp.getPixel(2, 2)));
		// Sharpen must push both sides of the edge to the ends of the range: 0 on the dark side
		// and 255 on the light side.
		assertEquals(0, Color.red(sharp.getPixel(9, 2)));
		assertEquals(255, Color.red(sharp.getPixel(10, 2)));
	}
}
