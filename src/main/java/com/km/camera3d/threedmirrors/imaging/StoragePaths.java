/*
 * Holds shared storage paths, built once when the class loads, along with two mutable static flags
 * visible to any caller.
 */
package com.km.camera3d.threedmirrors.imaging;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

	public static final String effectsDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "Effects";
	public static final String cutDir = Environment.getExternalStorageDirectory() + File.separator + "examplestudio" + File.separator + "PhotoBlendCollage" + File.separator + "Cut";
	public static boolean checked = false;
	public static boolean dirty = false;
}
