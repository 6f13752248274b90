/*
 * Tests the start screen's navigation. Each button is tapped by its label, and the Intent it
 * starts is checked through ShadowActivity for its target class, request code and extras.
 * receiveResult then feeds a fake result into the screen. The next started Intent shows how the
 * screen passes the result on: gallery to crop to the editor, or multi-select gallery to the grid
 * collage. No screen behind these Intents actually runs; only the Intents are compared.
 */
package com.km.photomirrorscamerareflections;

import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.ENABLE_MULTISELECTION;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.MAX_ALLOWED_IMAGE;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.MIN_ALLOWED_IMAGE;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.OPEN_CAMERA;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.TITLE_TXT;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.km.camera3d.movinggrids.GridCollageStickerActivity;
import com.km.camera3d.threedmirrors.crop.CropImage;
import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Each button of the start screen, and the results handed on from screen to screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity main;
	private ShadowActivity shadow;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadow = shadowOf(main);
	}

	/**
	 * Taps the button with the given label and returns the screen it started.
	 */
	private IntentForResult tap(int label, Class<? extends Activity> expected) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches any view whose text contains the label, ignoring case. The
		// loop therefore clicks only exact matches, so a longer label that contains this one is
		// not pressed.
		main.getWindow().getDecorView().findViewsWithText(found, main.getString(label), View.FIND_VIEWS_WITH_TEXT);
		for (View view : found)
			if (((TextView) view).getText().toString().equals(main.getString(label)))
				view.performClick();
		return next(expected);
	}

	private IntentForResult next(Class<? extends Activity> expected) {
		// Pops the oldest started Intent not yet read, so successive calls follow the order in
		// which screens were started.
		IntentForResult started = shadow.getNextStartedActivityForResult();
		assertEquals(expected.getName(), started.intent.getComponent().getClassName());
		return started;
	}

	private IntentForResult pickPhoto(int label) {
		IntentForResult gallery = tap(label, GalleryTabActivity.class);
		// Request code 1 marks the single-photo gallery. OPEN_CAMERA is read with a default of
		// true, so false proves the screen set it.
		assertEquals(1, gallery.requestCode);
		assertEquals(main.getString(R.string.title_gallery), gallery.intent.getStringExtra(TITLE_TXT));
		assertFalse(gallery.intent.getBooleanExtra(OPEN_CAMERA, true));
		// The gallery returns its choice under "path", and the screen forwards it to CropImage as
		// "image-path" with a square crop.
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("path", "/photo.png"));
		IntentForResult crop = next(CropImage.class);
		assertEquals("/photo.png", crop.intent.getStringExtra("image-path"));
		assertEquals("squareCrop", crop.intent.getStringExtra("squareCrop"));
		return crop;
	}

	@Test
	public void galleryPicksCropsAndOpensThePhotoMirrorEditor() {
		IntentForResult crop = pickPhoto(R.string.main_gallery);
		// Request code 2 with return-path set means the crop reports back, and the start screen
		// itself opens the editor with the returned "imageuri".
		assertEquals(2, crop.requestCode);
		assertTrue(crop.intent.getBooleanExtra("return-path", false));
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("imageuri", "/crop.png"));
		assertEquals("/crop.png", next(EditEffectScreen.class).intent.getStringExtra("imageuri"));
	}

	@Test
	public void threeDCameraPicksAndLeavesTheCropScreenToOpenTheEditor() {
		IntentForResult crop = pickPhoto(R.string.main_3d_camera);
		// A request code of -1 means the crop screen was started without asking for a result, and
		// no return-path is sent.
		assertEquals(-1, crop.requestCode);
		assertFalse(crop.intent.hasExtra("return-path"));
	}

	@Test
	public void threeDGridsPicksThreeToFivePhotosForTheCollage() {
		IntentForResult gallery = tap(R.string.main_3d_grids, GalleryMultiSelectionActivity.class);
		assertEquals(3, gallery.requestCode);
		// Multi-selection between 3 and 5 photos under request code 3. The chosen list is passed
		// on unchanged under "arrayImage".
		assertTrue(gallery.intent.getBooleanExtra(ENABLE_MULTISELECTION, false));
		assertEquals(3, gallery.intent.getIntExtra(MIN_ALLOWED_IMAGE, 0));
		assertEquals(5, gallery.intent.getIntExtra(MAX_ALLOWED_IMAGE, 0));
		ArrayList<String> photos = new ArrayList<>(Arrays.asList("/a.png", "/b.png", "/c.png"));
		shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putExtra("arrayImage", photos));
		assertEquals(photos, next(GridCollageStickerActivity.class).intent.getStringArrayListExtra("arrayImage"));
	}

	@Test
	public void cameraOpensTheMirrorCameraAndBackLeaves() {
		tap(R.string.main_camera, CaptureScreen.class);
		main.onBackPressed();
		// Back on the start screen finishes it.
		assertTrue(main.isFinishing());
	}
}
