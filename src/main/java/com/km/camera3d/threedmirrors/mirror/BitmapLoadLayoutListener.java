/*
 * Runs once, after the mirror view's first layout. It scales the shared static source bitmap to
 * the screen size in FIT mode. If that works, it shows the bitmap, fills the thumbnail grid,
 * selects the first mirror preview and starts ProcessingTask. If the scaled bitmap is null, it
 * shows an error and finishes the screen.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.km.camera3d.movinggrids.utils.ThumbnailGridLoader;
import com.km.photomirrorscamerareflections.R;
import com.km.photomirrorscamerareflections.utils.BitmapCropper;

class BitmapLoadLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
	final PhotoMirrorEffectScreen screen;

	BitmapLoadLayoutListener(PhotoMirrorEffectScreen screen) {
		this.screen = screen;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// The listener removes itself first, so later layout passes do not scale the bitmap again
		// or start another processing task.
		screen.mirrorView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
		
		// The screen's width and height, fitted without cropping.
		int newWidth = screen.screenWidth;
		int newHeight= screen.screenHeight;
		// The static field is overwritten with the scaled copy, so every later reader gets the
		// screen-sized bitmap, or null if scaling failed.
		PhotoMirrorEffectScreen.sourceBitmap = BitmapCropper.scaleBitmap(PhotoMirrorEffectScreen.sourceBitmap, newWidth, newHeight, BitmapCropper.CropMode.FIT);

		if (PhotoMirrorEffectScreen.sourceBitmap != null ){
			screen.mirrorView.setBitmap(PhotoMirrorEffectScreen.sourceBitmap);
			ThumbnailGridLoader.showGridThumbnails(screen, screen.textureLayout,
					screen, MirrorResources.THUMBNAILS);
			// MirrorFrameRunnable matches on this preview id to choose the first template and
			// frame.
			screen.effectIndex = R.drawable.mirror_1_pre;
			screen.threeDMirrorLayout.setVisibility(View.VISIBLE);
			screen.new ProcessingTask(screen).execute();
		} else{
			Toast.makeText(screen, screen.getString(R.string.unabletoload),
					Toast.LENGTH_SHORT).show();
			screen.finish();
		}

	}

}
