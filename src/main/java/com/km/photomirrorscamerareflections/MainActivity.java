/*
 * Runs the start screen. It shows a bottom banner sized to the screen height and sends each button
 * to another activity. The gallery and 3D-camera buttons open the same single-image gallery with
 * request code 1, and the picked path goes to CropImage. cropMode decides whether the crop result
 * comes back as request 2, which opens EditEffectScreen, or whether the crop screen is started
 * with no result. The grid button opens a multi-selection gallery as request 3, whose paths go to
 * GridCollageStickerActivity, and the camera button starts CaptureScreen directly.
 */
package com.km.photomirrorscamerareflections;

import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.CAMERA_PLACE_HOLDER;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.DONE_ICON;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.ENABLE_MULTISELECTION;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.GALLERY_SUB_TAB_BG_ID;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.GALLERY_THUMB_BG_ID;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.GALLERY_UPPER_TAB_BG_ID;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.MAX_ALLOWED_IMAGE;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.MIN_ALLOWED_IMAGE;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.OPEN_CAMERA;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.RIGHT_ICON_RES_ID;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.SEARCH_PLACE_HOLDER;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.TITLE_TXT;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.dexati.adclient.AdBanner;
import com.dexati.adclient.AdClient;
import com.km.camera3d.movinggrids.GridCollageStickerActivity;
import com.km.camera3d.threedmirrors.crop.CropImage;
import com.km.camera3d.threedmirrors.imaging.StoragePaths;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;

import java.util.ArrayList;

public class MainActivity extends Activity {

	/**
	 * When set, the cropped image is not returned for mirror editing.
	 */
	private boolean cropMode;

	/**
	 * Clears cropMode before the gallery opens, so the crop that follows returns its result.
	 */
	private void openGallery() {
		cropMode = false;
		Intent gallery_activity = new Intent(this,
				GalleryTabActivity.class);
		gallery_activity.putExtra(TITLE_TXT, getString(R.string.title_gallery));
		gallery_activity.putExtra(SEARCH_PLACE_HOLDER, true);
		gallery_activity.putExtra(CAMERA_PLACE_HOLDER, false);
		gallery_activity.putExtra(RIGHT_ICON_RES_ID, R.drawable.ic_search_normal);
		gallery_activity.putExtra(GALLERY_UPPER_TAB_BG_ID,
				R.drawable.text_art_lib_sub_tab_selected_background);
		gallery_activity.putExtra(GALLERY_SUB_TAB_BG_ID,
				R.drawable.text_art_lib_sub_tab_selected_background);
		gallery_activity.putExtra(GALLERY_THUMB_BG_ID,
				R.drawable.text_art_lib_sub_tab_selected_background);
		gallery_activity.putExtra(OPEN_CAMERA, false);

		startActivityForResult(gallery_activity, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// The gallery returns the picked file under the path extra; a null path starts no
				// crop.
				String impath = data.getStringExtra("path");
				if (impath != null)
					try {
						Intent intent = new Intent(this, CropImage.class);
						intent.putExtra("image-path", impath);
						intent.putExtra("squareCrop", "squareCrop");
						// When not in crop mode, return-path asks CropImage for a result, and that
						// result arrives here as request 2.
						if (!cropMode) {
							intent.putExtra("return-path", true);
							startActivityForResult(intent, 2);
						} else {
							startActivity(intent);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				break;
			case 2:
				if (data != null) {
					// The cropped image's location is passed on under the same imageuri key.
					String imagePath = data.getStringExtra("imageuri");
					Intent mirrorScreen = new Intent(MainActivity.this,
							EditEffectScreen.class);
					mirrorScreen.putExtra("imageuri", imagePath);
					startActivity(mirrorScreen);
				}
				break;
			case 3:
				// The multi-selection gallery returns its picked paths in arrayImage, and a null
				// list starts nothing.
				if (resultCode == RESULT_OK) {
					if (data != null) {
						ArrayList<String> arrayImage = data
								.getStringArrayListExtra("arrayImage");

						if (arrayImage != null) {

							Intent grisActivity = new Intent(this,
									GridCollageStickerActivity.class);
							grisActivity.putExtra("arrayImage", arrayImage);
							startActivity(grisActivity);
						}

					}
				}
				break;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// When a back ad is due, it is shown instead of leaving, so the activity closes only on a
		// back press with no ad due.
		if (AdClient.shouldShowBackAd(getApplication())) {
			AdClient.showAd(MainActivity.this);
		} else
			super.onBackPressed();

	}

	public void onClick3DCamera(View v) {

		// Sets crop mode and resets both StoragePaths flags, then opens the same gallery as
		// openGallery with request code 1.
		cropMode = true;
		StoragePaths.dirty = false;
		StoragePaths.checked = false;
		Intent gallery_activity = new Intent(this,
				GalleryTabActivity.class);
		gallery_activity.putExtra(TITLE_TXT, getString(R.string.title_gallery));
		gallery_activity.putExtra(SEARCH_PLACE_HOLDER, true);
		gallery_activity.putExtra(CAMERA_PLACE_HOLDER, false);
		gallery_activity.putExtra(RIGHT_ICON_RES_ID, R.drawable.ic_search_normal);
		gallery_activity.putExtra(GALLERY_UPPER_TAB_BG_ID,
				R.drawable.text_art_lib_sub_tab_selected_background);
		gallery_activity.putExtra(GALLERY_SUB_TAB_BG_ID,
				R.drawable.text_art_lib_sub_tab_selected_background);
		gallery_activity.putExtra(GALLERY_THUMB_BG_ID,
				R.drawable.text_art_lib_sub_tab_selected_background);
		gallery_activity.putExtra(OPEN_CAMERA, false);

		startActivityForResult(gallery_activity, 1);

	}

	public void onClick3DGrids(View v) {

		Intent imageGallery = new Intent()
				.setClass(this, GalleryMultiSelectionActivity.class);

		imageGallery.putExtra(TITLE_TXT, getString(R.string.title_multiselection));
		imageGallery.putExtra(DONE_ICON, R.drawable.selector_done_normal);
		imageGallery.putExtra(ENABLE_MULTISELECTION, true);
		// Between 3 and 5 images must be picked; the result comes back as request 3.
		imageGallery.putExtra(MAX_ALLOWED_IMAGE, 5);
		imageGallery.putExtra(MIN_ALLOWED_IMAGE, 3);
		startActivityForResult(imageGallery, 3);
	}

	public void onClickOpenCamera(View v) {
		Intent camScreen = new Intent(this, CaptureScreen.class);
		startActivity(camScreen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		AdClient.initAds(getApplication());
		
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Both sizes are converted from pixels to dp. For example, 1920 px at density 3.0 gives
		// 640 dp.
		int height = (int) (displayMetrics.heightPixels / displayMetrics.density);
		int width = (int) (displayMetrics.widthPixels / displayMetrics.density);
		LinearLayout adContainer = (LinearLayout)findViewById(R.id.adViewBottom);
		// Half the dp height picks the banner: 640 dp gives 320, so the large ad; 400 dp gives
		// 200, the medium ad; 240 dp gives 120, no banner.
		if ((height/2) > 250)
		{
			AdBanner.showBanner(getApplication(), adContainer, "startpage_largead", width, height/2);
		}
		else if ((height/2) > 132)
		{
			AdBanner.showBanner(getApplication(), adContainer, "startpage_mediumad", width, height/2);
		}

	}

	public void onGalleryClick(View v) {
		openGallery();
	}

}
