/*
 * Builds the drawing panel's colour list from a fixed palette headed by the last saved colour, and
 * stores a picked colour in the app's private preferences.
 */
package com.km.camera3d.movinggrids.utils;

import android.content.Context;
import android.graphics.Color;

import com.km.camera3d.threedmirrors.imaging.ColorPrefs;
import com.km.photomirrorscamerareflections.R;

/**
 * The colours of the drawing panel, and the picked colour kept for the next default brush.
 */
public class ColorStore {
	private static final int[] PALETTE = { Color.BLACK, Color.WHITE, Color.GRAY, Color.RED, 0xFFFF8000, Color.YELLOW,
			Color.GREEN, 0xFF008000, Color.CYAN, Color.BLUE, 0xFF000080, Color.MAGENTA, 0xFF800080, 0xFF8B4513,
			0xFFFFC0CB };

	/** The saved colour first, so the panel starts from it, then the palette. */
	public static int[] getColors(Context context) {
		int[] colors = new int[PALETTE.length + 1];
		// The array is one slot longer than PALETTE, so slot 0 holds the saved colour and the
		// palette is copied in from index 1.
		colors[0] = ColorPrefs.getSavedColor(context);
		System.arraycopy(PALETTE, 0, colors, 1, PALETTE.length);
		return colors;
	}

	/** Saves the colour where ColorPrefs.getSavedColor reads it. */
	public static void saveColor(Context context, int color) {
		// apply writes the change in the background without blocking the caller.
		context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit().putInt("setColor", color).apply();
	}
}
