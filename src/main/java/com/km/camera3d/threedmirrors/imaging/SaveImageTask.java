/*
 * Saves a bitmap on a background thread and reports the outcome on the UI thread. The host
 * activity must implement MovingGridsCallback, because the constructor casts it. On success the
 * callback receives the path, then an ad or a toast is shown.
 */
package com.km.camera3d.threedmirrors.imaging;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dexati.adclient.AdClient;
import com.km.camera3d.movinggrids.utils.MovingGridsCallback;
import com.km.photomirrorscamerareflections.R;
import com.km.photomirrorscamerareflections.utils.ProgressHelper;

public class SaveImageTask extends AsyncTask<Void, Void, Void> {

	private MovingGridsCallback callback;
	private int width;
	private int height;
	private Bitmap sourceBitmap;

	private Activity activity;
	private ProgressHelper loadingDialog;
	private String resultPath;

	public SaveImageTask(Activity activity, Bitmap sourceBitmap) {
		this.activity = activity;
		callback = ((MovingGridsCallback) activity);
		// Dimensions are read here, before execution, so the background step can skip zero-sized
		// bitmaps.
		width = sourceBitmap.getWidth();
		height = sourceBitmap.getHeight();
		this.sourceBitmap = sourceBitmap;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// A skipped save leaves resultPath null, which is reported the same way as a failed write.
		if (sourceBitmap != null && width != 0 && height != 0) {
			resultPath = ImageSaver.saveBitmap(sourceBitmap, activity);
		}

		return null;
	}

	@Override
	protected void onPreExecute() {
		loadingDialog = new ProgressHelper(activity);
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		// resultPath is written in doInBackground, and AsyncTask delivers it to this UI-thread
		// callback.
		if (resultPath != null) {
			callback.onImageSaved(resultPath);
			if (AdClient.isAdReady(activity.getApplication()))
				AdClient.showAd();
			else
				Toast.makeText(activity, R.string.image_successfully_save_to_gallery, Toast.LENGTH_LONG).show();
		}
		else {
			Toast.makeText(activity, R.string.saving_failed, Toast.LENGTH_SHORT).show();
		}
		// Dismisses the helper created in onPreExecute on both the success and failure paths.
		loadingDialog.dismiss();
		super.onPostExecute(result);
	}
}
