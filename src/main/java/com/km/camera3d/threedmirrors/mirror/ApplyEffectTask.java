/*
 * Applies the chosen mirror effect without blocking the UI thread. onPreExecute shows the screen's
 * progress dialog. doInBackground hands the shared static source bitmap to the screen's loader and
 * applies selectedEffect. onPostExecute dismisses the dialog, then either shows and redraws the
 * result or reports that there was no result and closes the screen.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.km.photomirrorscamerareflections.R;

/** 
 * Applies the selected mirror effect to the source bitmap in the background.
 */
class ApplyEffectTask extends AsyncTask<Void, Void, Bitmap> {

	final PhotoMirrorEffectScreen screen;

	ApplyEffectTask(PhotoMirrorEffectScreen screen) { 
		this.screen = screen;
	} 

	@Override
	protected Bitmap doInBackground(Void... params) {  
		Bitmap result = null;
	    // With no source bitmap the task returns null, and onPostExecute treats that the same as a
	    // failed effect.
	    if (PhotoMirrorEffectScreen.sourceBitmap!=null){  
	    	screen.mainLoader.setSourceBitmap(PhotoMirrorEffectScreen.sourceBitmap);
	    	result = screen.mainLoader.applyFilter(screen.selectedEffect);
	    }  
		return result;
	} 

	@Override
	protected void onPostExecute(Bitmap result) {
		screen.progressDialog.dismiss();
		if (result != null) { 
			// The effect output replaces the bitmap the mirror view shows, and refresh redraws it.
			screen.mirrorView.setBitmap(result);
			screen.mirrorView.refresh();
			System.gc();
		} else {
			Toast.makeText(screen,
					R.string.msg_effect_return_no_result, Toast.LENGTH_SHORT)
					.show();
			// A null result ends the screen after the message, so the user never sees a
			// half-applied effect.
			screen.finish();
		}
	} 

	@Override
	protected void onPreExecute() {
		// Called before doInBackgroud() is started.
		screen.progressDialog.setMessage(screen
				.getString(R.string.applying_effect));
		screen.progressDialog.show();
	}

}
