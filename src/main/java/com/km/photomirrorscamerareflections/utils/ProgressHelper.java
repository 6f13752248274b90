/*
 * Wraps a ProgressDialog that is shown by the constructor, can't be cancelled by the user, and is
 * hidden only through dismiss.
 */
package com.km.photomirrorscamerareflections.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog that shows as soon as it is made and stays until dismiss().
 */
public class ProgressHelper {

	private final ProgressDialog dialog;

	public ProgressHelper(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		dialog.show();
	}

	public void dismiss() {
		// The check makes a second dismiss call do nothing.
		if (dialog.isShowing())
			dialog.dismiss();
	}
}
