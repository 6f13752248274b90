/*
 * Static storage settings. The image format string is the lowercased PNG enum name, the JPEG
 * quality is mutable, and both directory paths are built once at class load from the external
 * storage root.
 */
package com.km.photomirrorscamerareflections.common;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;

public class StorageConfig {
	public static final String imageFormat = 
			Bitmap.CompressFormat.PNG.toString().toLowerCase();
	public static int jpegQuality = 80;
	public static final String cutDirectory = 
			Environment.getExternalStorageDirectory()
			+ File.separator + "PhotoMirrorsCameraReflections" 
			+ File.separator + "Cut";
	public static final String outputDirectory =  
			Environment.getExternalStorageDirectory() 
			+ File.separator + "PhotoMirrorsCameraReflections" 
			+ File.separator + "Output";
}
