/*
 * Loads a picture from a file path or a content URI as a bitmap shrunk toward a requested size and
 * turned upright by its EXIF orientation tag. loadSampledBitmap first resolves the path, then
 * decodes only the stored dimensions, reads the orientation, asks calculateSampleSize for a
 * power-of-two factor, and decodes again at that factor. It finishes by passing the result to
 * rotateByExif. A missing EXIF block or an out-of-memory decode is swallowed, so callers see the
 * original orientation or a null bitmap.
 */
package com.km.camera3d.threedmirrors.imaging;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

public class BitmapLoader {

	/**
	 * Expects options filled by a bounds-only decode. For a 90 or 270 degree image the stored
	 * height is measured against the requested width, because the picture will be turned later.
	 * Example: stored 4000 wide by 3000 high, rotated 90, request 1000 by 2000 gives ratios
	 * 3000/1000=3 and 4000/2000=2, and the minimum is 2.
	 */
	public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight, int orientation) {
		int sampleSize = 1;
		final int height = options.outHeight;
		final int width = options.outWidth;
		int sampleSizeforHeight;
		int sampleSizeForWidth;
		if ((height > reqWidth || width > reqHeight) && (orientation == ExifInterface.ORIENTATION_ROTATE_270 || orientation == ExifInterface.ORIENTATION_ROTATE_90)) {
			sampleSizeforHeight = Math.round((float) height / (float) reqWidth);
			sampleSizeForWidth = Math.round((float) width / (float) reqHeight);
			sampleSize = Math.min(sampleSizeforHeight, sampleSizeForWidth);
		} else if (width > reqWidth || height > reqHeight) {
			sampleSizeforHeight = Math.round((float) height / (float) reqHeight);
			sampleSizeForWidth = Math.round((float) width / (float) reqWidth);
			sampleSize = Math.min(sampleSizeforHeight, sampleSizeForWidth);
		}
		// Snaps the factor down to a power of two: 3–4 become 2, 5–8 become 4, 9–16 become 8, and
		// anything above 16 becomes 16. Values of 2 or less pass through unchanged.
		if (sampleSize > 16)
			sampleSize = 16;
		else if (sampleSize > 8)
			sampleSize = 8;
		else if (sampleSize > 4)
			sampleSize = 4;
		else if (sampleSize > 2)
			sampleSize = 2;

		return sampleSize;
	}

	public static Bitmap loadSampledBitmap(Context context, int reqWidth, int reqHeight,
									boolean isContentUri, Uri imageUri, String selectedPath) {

		Bitmap scaledBitmap = null;
		String imagePath = selectedPath;

		if (imagePath == null) {
			if (isContentUri) {
				String[] projection = {MediaStore.Images.Media.DATA};
				Cursor cursor = context.getContentResolver().query(imageUri, projection, null, null, null);
				// If the query returns no row, imagePath stays null and the later decodes get a
				// null path.
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
					imagePath = cursor.getString(columnIndex);
				}
				cursor.close();
			} else
				imagePath = imageUri.getPath();

		}
        /* get size of image chosen */
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight, which
		// calculateSampleSize reads.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);

        /* reading Exif data of images */
		ExifInterface exif = null;
		int orientation = 0;
		try {
			exif = new ExifInterface(imagePath);
			orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
		}

		options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight, orientation);
		// Must be cleared, or the second decode would again return no pixels.
		options.inJustDecodeBounds = false;

		try {
			scaledBitmap = rotateByExif(BitmapFactory.decodeFile(imagePath, options), imagePath);
		} catch (OutOfMemoryError ignored) {
		}
		return scaledBitmap;
	}

	/**
	 * Only the 90, 180 and 270 tags rotate the bitmap; flipped or normal tags return it unchanged.
	 * When it does rotate, the input bitmap is recycled and a new one is returned, so callers must
	 * use the returned value. Any exception, such as an unreadable file, returns the input as it
	 * stands.
	 */
	public static Bitmap rotateByExif(Bitmap original, String imagePath) {
		try {
			ExifInterface ei = new ExifInterface(imagePath);
			int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);

			Matrix matrix = new Matrix();
			float rotationAngle = 0;

			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotationAngle = 90;
					break;

				case ExifInterface.ORIENTATION_ROTATE_180:
					rotationAngle = 180;
					break;

				case ExifInterface.ORIENTATION_ROTATE_270:
					rotationAngle = 270;
					break;

				default:
					break;
			}

			if (rotationAngle != 0) {
				matrix.postRotate(rotationAngle);
				Bitmap rotatedBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight()
						, matrix, true);
				original.recycle();
				original = rotatedBitmap;
			}
		} catch (Exception e) {

		}
		return original;
	}
}
