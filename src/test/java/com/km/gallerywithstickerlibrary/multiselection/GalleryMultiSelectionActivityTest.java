package com.km.gallerywithstickerlibrary.multiselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;

import com.km.gallerywithstickerlibrary.gallery.GalleryConstants;
import com.km.photomirrorscamerareflections.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GalleryMultiSelectionActivityTest {

	@Test
	public void doneReturnsTheCheckedPhotosOnlyWhenThereAreThreeToFive() throws Exception {
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		pictures.mkdirs();
		for (int i = 0; i < 6; i++)
			new FileOutputStream(new File(pictures, i + ".jpg")).close();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		// The extras MainActivity.onClick3DGrids sends.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryMultiSelectionActivity.class)
				.putExtra(GalleryConstants.TITLE_TXT, "Choose 3 to 5 photos")
				.putExtra(GalleryConstants.DONE_ICON, R.drawable.selector_done_normal)
				.putExtra(GalleryConstants.ENABLE_MULTISELECTION, true)
				.putExtra(GalleryConstants.MAX_ALLOWED_IMAGE, 5)
				.putExtra(GalleryConstants.MIN_ALLOWED_IMAGE, 3);
		GalleryMultiSelectionActivity activity = Robolectric
				.buildActivity(GalleryMultiSelectionActivity.class, intent).setup().get();
		GridView grid = activity.findViewById(R.id.grid);

		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		activity.findViewById(R.id.done).performClick();
		assertFalse(activity.isFinishing());
		assertEquals("Choose 3 to 5 photos", ShadowToast.getTextOfLatestToast());

		for (int i = 2; i < 6; i++)
			grid.performItemClick(null, i, i);
		activity.findViewById(R.id.done).performClick();
		assertFalse(activity.isFinishing());

		grid.performItemClick(null, 1, 1);
		activity.findViewById(R.id.done).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		ArrayList<String> chosen = shadowOf(activity).getResultIntent().getStringArrayListExtra("arrayImage");
		assertEquals(5, chosen.size());
		assertFalse(chosen.contains(grid.getItemAtPosition(1)));
	}
}
