/*
 * Writes a bitmap as a timestamped PNG into a DCIM folder and asks the media scanner to index it.
 * The DCIM Camera folder is tried first, then the busiest DCIM subfolder, then Pictures.
 */
package com.km.camera3d.threedmirrors.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ImageSaver {

	public static String folderName = "PhotoMakeup";
	public static String extension = ".png";

	public static File getSaveDirectory() {
		File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File saveDir = new File(dcim, "Camera");
		if (!saveDir.exists() || !saveDir.isDirectory()) {
			saveDir = null;
			File[] hits = dcim.listFiles();
			// listFiles returns null when DCIM cannot be read, which leads straight to the
			// Pictures fallback.
			if (hits != null && hits.length > 0) {
				int mostFiles = 0;
				// pick the DCIM folder holding the most files, skipping thumbnails and Facebook
				for (final File hit : hits) {
					if (hit.isDirectory() && hit.listFiles() != null && hit.listFiles().length > mostFiles && !hit.getName().equalsIgnoreCase(".thumbnails") && !hit.getName().equalsIgnoreCase("Facebook")) {
						mostFiles = hit.listFiles().length;
						saveDir = hit;
					}
				}
			}
			if (saveDir == null) {
				saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			}
		}
		return saveDir;
	}

	/**
	 * Returns the saved file's path, or null if any step throws. The bitmap is recycled only on
	 * success, so callers must not draw it after a non-null result.
	 */
	public static String saveBitmap(Bitmap finalBitmap, Context context) {

		File myDir = getSaveDirectory();

		if (!myDir.exists())
			myDir.mkdirs();

		// The millisecond timestamp keeps names distinct between saves.
		File file = new File(myDir, "MagicCamera" + System.currentTimeMillis() + extension);

		// The stream is closed on the failure path too.
		try (FileOutputStream out = new FileOutputStream(file)) {

			// PNG is lossless, so the quality value of 100 has no effect.
			finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

			out.flush();

			out.close();

			// Scanning the file adds it to MediaStore, which makes it show up in gallery apps.
			MediaScannerConnection.scanFile(context, new String[] {file.getPath()}, null, null);
		} catch (Exception e) {
			return null;
		}
		if (finalBitmap != null)
			finalBitmap.recycle();
		return file.getPath();
	}
}
