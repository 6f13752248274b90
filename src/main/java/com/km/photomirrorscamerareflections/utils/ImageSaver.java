/*
 * Static picture helpers that share no state. decodeFrame turns an NV21 camera preview buffer into
 * ARGB ints, which toBitmap wraps in a bitmap. prepareBitmap crops a rendered picture to its
 * non-transparent pixels. saveToGallery writes the result in StorageConfig's format, quality and
 * folder and registers it with the media store. loadFrame decodes and resizes a frame drawable.
 */
package com.km.photomirrorscamerareflections.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.km.photomirrorscamerareflections.common.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Turns camera frames into bitmaps, and saves finished pictures where the gallery shows them.
 */
public class ImageSaver {

	/**
	 * Converts an NV21 (YUV 4:2:0, interleaved V and U) preview frame into ARGB pixels.
	 */
	public static void decodeFrame(int[] argb, byte[] nv21, int width, int height) {
		// The buffer holds width*height luma bytes, then one row of interleaved V,U pairs for
		// every two image rows. So argb needs width*height entries and nv21 at least 1.5 times
		// that many bytes.
		int frameSize = width * height;
		for (int y = 0; y < height; y++) {
			// Rows 2k and 2k+1 share one chroma row. Example: width 4, height 2 gives frameSize 8
			// and uvRow 8 for both rows.
			int uvRow = frameSize + (y >> 1) * width;
			for (int x = 0; x < width; x++) {
				int luma = Math.max(0, (0xff & nv21[y * width + x]) - 16);
				// Clearing the low bit makes pixel pairs share one V,U pair. Example: pixels 2 and
				// 3 both read V at uvRow + 2 and U at uvRow + 3.
				int uvIndex = uvRow + (x & ~1);
				int v = (0xff & nv21[uvIndex]) - 128;
				int u = (0xff & nv21[uvIndex + 1]) - 128;
				// The integer products carry 10 fraction bits, which clamp shifts away before
				// limiting the result to 0..255.
				int y1192 = 1192 * luma;
				int r = clamp(y1192 + 1634 * v);
				int g = clamp(y1192 - 833 * v - 400 * u);
				int b = clamp(y1192 + 2066 * u);
				argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
			}
		}
	}

	private static int clamp(int value) {
		// Example: 300000 >> 10 = 292, which is capped to 255. Any negative value becomes 0.
		return Math.min(255, Math.max(0, value >> 10));
	}

	public static Bitmap toBitmap(int[] argb, int width, int height) {
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	/**
	 * Trims the transparent margins that the screen leaves around the picture.
	 */
	public static Bitmap prepareBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// The box starts inverted (left past the right edge, right at -1), so the first visible
		// pixel sets all four sides.
		int left = width, top = height, right = -1, bottom = -1;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The unsigned shift isolates alpha, and any alpha above 0 counts as visible.
				if ((pixels[y * width + x] >>> 24) != 0) {
					left = Math.min(left, x);
					right = Math.max(right, x);
					top = Math.min(top, y);
					bottom = Math.max(bottom, y);
				}
			}
		}
		// A fully transparent bitmap is returned as the same object, not a copy.
		if (right < 0)
			return bitmap;
		// Example: visible pixels spanning x 5..14 and y 3..7 give a 10x5 bitmap cut from (5, 3).
		return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
	}

	/**
	 * Writes the picture into StorageConfig's output folder, in its format and quality, and
	 * adds it to the media store so that gallery apps list it. Since Android 10 the media store
	 * makes the file itself, in the same folders under Pictures. Returns whether it was saved.
	 */
	public static boolean saveToGallery(Context context, Bitmap bitmap) {
		File dir = new File(StorageConfig.outputDirectory);
		// The file is named after the current time in milliseconds, with the format string as its
		// extension.
		File file = new File(dir, System.currentTimeMillis() + "." + StorageConfig.imageFormat);
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + StorageConfig.imageFormat);
		try {
			OutputStream out;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
				// The output folder's path, with the external storage root cut off, is appended to
				// Pictures.
				values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES
						+ dir.getPath().substring(Environment.getExternalStorageDirectory().getPath().length()));
				out = resolver.openOutputStream(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
			} else {
				// The result of mkdirs isn't checked. If the folder is missing, the
				// FileOutputStream fails into the catch.
				dir.mkdirs();
				out = new FileOutputStream(file);
			}
			// The upper-cased format must name a CompressFormat constant. Any other name throws
			// IllegalArgumentException, which the catch turns into false.
			boolean written = bitmap.compress(Bitmap.CompressFormat.valueOf(StorageConfig.imageFormat.toUpperCase()),
					StorageConfig.jpegQuality, out);
			out.close();
			// Before Android 10, the finished file is listed through its DATA path, and only when
			// compress reported success.
			if (written && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
				values.put(MediaStore.Images.Media.DATA, file.getPath());
				resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}
			return written;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Decodes a frame drawable at the given size.
	 */
	public static Bitmap loadFrame(Resources res, int frameId, int width, int height) {
		Bitmap frame = BitmapFactory.decodeResource(res, frameId);
		// A resource that doesn't decode gives null. Otherwise the frame is stretched to exactly
		// width x height with filtering, ignoring its aspect ratio.
		return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
	}
}
