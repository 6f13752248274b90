/*
 * Builds a new ARGB_8888 bitmap by drawing one rectangle of the source, with filtering, over the
 * whole output. CROP narrows that source rectangle to the output's aspect ratio, while FIT keeps
 * the whole source and shrinks the output size instead.
 */
package com.km.photomirrorscamerareflections.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales a bitmap into a width and height, either cropping it to fill them or fitting it inside.
 */
public class BitmapCropper {

	public enum CropMode {
		/** Exactly the width and height, the centre of the source cropped to their aspect. */
		CROP,
		/** The whole source, scaled to fit inside the width and height with its aspect kept. */
		FIT
	}

	/**
	 * Returns a new bitmap, or null for a null source.
	 */
	public static Bitmap scaleBitmap(Bitmap source, int width, int height, CropMode mode) {
		if (source == null)
			return null;
		int srcWidth = source.getWidth();
		int srcHeight = source.getHeight();
		Rect src = new Rect(0, 0, srcWidth, srcHeight);
		if (mode == CropMode.CROP) {
			// The aspect ratios are compared by cross-multiplying, with no division. Example:
			// 400x300 into 100x100 gives 40000 > 30000, so cropWidth = 300, left = 50 and right =
			// 350.
			if (srcWidth * height > srcHeight * width) {
				int cropWidth = srcHeight * width / height;
				src.left = (srcWidth - cropWidth) / 2;
				src.right = src.left + cropWidth;
			} else {
				// Here the source is the taller one. Example: 300x400 into 100x100 gives
				// cropHeight = 300 and top = 50.
				int cropHeight = srcWidth * height / width;
				src.top = (srcHeight - cropHeight) / 2;
				src.bottom = src.top + cropHeight;
			}
		} else {
			float scale = Math.min((float) width / srcWidth, (float) height / srcHeight);
			// Example: 400x300 into 100x100 gives scale 0.25 and a 100x75 result. The minimum of 1
			// keeps the output non-empty for very thin sources.
			width = Math.max(1, Math.round(srcWidth * scale));
			height = Math.max(1, Math.round(srcHeight * scale));
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(source, src, new Rect(0, 0, width, height),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}
}
