/*
 * onCreate loads the photo, sampled to the screen size, and hands it to the CropImageView; if the
 * photo cannot be loaded, the screen shows a toast and closes. onSave and onCancel take the
 * clicked View. onSave either writes the crop as a PNG named after the current time and returns
 * its path, or passes the bitmap through the editor's static sourceBitmap field and starts that
 * screen.
 */
package com.km.camera3d.threedmirrors.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.km.camera3d.threedmirrors.imaging.BitmapLoader;
import com.km.camera3d.threedmirrors.mirror.PhotoMirrorEffectScreen;
import com.km.photomirrorscamerareflections.MonitoredActivity;
import com.km.photomirrorscamerareflections.R;
import com.km.photomirrorscamerareflections.common.StorageConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the photo at "image-path" ("squareCrop": to a square). With "return-path" the crop is
 * written under StorageConfig.cutDirectory and its path returned as "imageuri"; without it the
 * crop goes on to the 3D mirror editor.
 */
public class CropImage extends MonitoredActivity {

	private CropImageView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		cropView = (CropImageView) findViewById(R.id.crop_view);
		Intent intent = getIntent();
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Bitmap bitmap = BitmapLoader.loadSampledBitmap(this, metrics.widthPixels, metrics.heightPixels, false,
				null, intent.getStringExtra("image-path"));
		if (bitmap == null) {
			// finish does not end onCreate, so the return below is what keeps setImage from
			// running with a null bitmap.
			Toast.makeText(this, R.string.unabletoload, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Only the presence of squareCrop matters here, not its value.
		cropView.setImage(bitmap, intent.getStringExtra("squareCrop") != null);
	}

	public void onSave(View v) {
		Bitmap cropped = cropView.getCroppedBitmap();
		if (getIntent().getBooleanExtra("return-path", false)) {
			File dir = new File(StorageConfig.cutDirectory);
			// The result of mkdirs is not checked; a missing directory surfaces as an IOException
			// when the stream opens.
			dir.mkdirs();
			File file = new File(dir, System.currentTimeMillis() + "." + StorageConfig.imageFormat);
			try {
				FileOutputStream out = new FileOutputStream(file);
				cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} catch (IOException e) {
				Toast.makeText(this, R.string.unabletosave, Toast.LENGTH_SHORT).show();
				// Returning before finish leaves the crop screen open after a failed write.
				return;
			}
			setResult(RESULT_OK, new Intent().putExtra("imageuri", file.getPath()));
		} else {
			// The bitmap travels through a static field rather than the intent, so it must be set
			// before the editor starts.
			PhotoMirrorEffectScreen.sourceBitmap = cropped;
			startActivity(new Intent(this, PhotoMirrorEffectScreen.class));
		}
		finish();
	}

	public void onCancel(View v) {
		finish();
	}
}
