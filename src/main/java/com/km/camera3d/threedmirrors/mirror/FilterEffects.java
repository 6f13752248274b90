/*
 * Four static wrappers, each passing the bitmap to one ImageFilters routine and returning whatever
 * that routine returns. No state is kept between calls, so they can run in any order and on any
 * bitmap.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.graphics.Bitmap;

import com.km.camera3d.filters.ImageFilters;

/**
 * Effects for the mirrored half, by MirrorBitmaps' filter codes; each returns a new bitmap.
 */
class FilterEffects {

	/** Grey pencil drawing: outlines and shading on white. */
	static Bitmap pencilDrawing(Bitmap bitmap) {
		return ImageFilters.applyDxEffect15(bitmap);
	}

	static Bitmap negative(Bitmap bitmap) {
		return ImageFilters.applyInvert(bitmap);
	}

	/** Dark outlines on white. */
	static Bitmap sketch(Bitmap bitmap) {
		return ImageFilters.applyDxEffect14(bitmap);
	}

	/** An old, yellowed print. */
	static Bitmap vintage(Bitmap bitmap) {
		return ImageFilters.applyEarlyBird(bitmap);
	}
}
