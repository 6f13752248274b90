/*
 * Reads the stored colour as an int from the app-named preferences, defaulting to a fixed brown
 * when none is saved.
 */
package com.km.camera3d.threedmirrors.imaging;

import android.content.Context;
import android.graphics.Color;

import com.km.photomirrorscamerareflections.R;

public class ColorPrefs {

	public static int getSavedColor(Context context) {
		return context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).getInt("setColor", Color.parseColor("#8e574c"));
	}

}
