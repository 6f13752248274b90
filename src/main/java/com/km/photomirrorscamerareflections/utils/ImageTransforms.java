/*
 * Thin wrappers that let the editor's effect strip call ImageFilters by effect name. Each one
 * hands the bitmap straight to a single filter and returns that filter's result.
 */
package com.km.photomirrorscamerareflections.utils;

import android.graphics.Bitmap;

import com.km.camera3d.filters.ImageFilters;

/**
 * Colour effects of the photo mirror editor's strip, each returning a new bitmap.
 */
public class ImageTransforms {

	/** Black and white. */
	public static Bitmap applyBlackAndWhite(Bitmap bitmap) {
		return ImageFilters.applyGray(bitmap);
	}

	/** An old photo: faded, yellowed, with dark corners. */
	public static Bitmap applyOld(Bitmap bitmap) {
		return ImageFilters.applyEarlyBird(bitmap);
	}

	public static Bitmap applySepia(Bitmap bitmap) {
		return ImageFilters.applySepia(bitmap);
	}
}
