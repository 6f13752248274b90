/*
 * Wraps the box blur of ImageFilters with a fixed radius of 5, so each pixel becomes the mean of
 * an 11 by 11 square.
 */
package com.km.camera3d.filters;

import android.graphics.Bitmap;

/**
 * Filters of the photo mirror editor's colour strip.
 */
public class BitmapFilters {

	/** The strip's Blur: returns a blurred copy. */
	public static Bitmap applyBlur(Bitmap bitmap) {
		return ImageFilters.applyBlur(bitmap, 5);
	}
}
