/*
 * Two static bitmap slots, shared by reference across the process.
 */
package com.km.photomirrorscamerareflections.common;

import android.graphics.Bitmap;

public class BitmapHolder {
	public static Bitmap firstBitmap;
	public static Bitmap secondBitmap;
}
