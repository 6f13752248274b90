package com.km.gallerywithstickerlibrary.gallery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.GridView;

import com.km.photomirrorscamerareflections.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GalleryTabActivityTest {

	/** Writes a file of the given name in a public folder and returns its path. */
	static String put(String folder, String name) throws IOException {
		File file = new File(Environment.getExternalStoragePublicDirectory(folder), name);
		file.getParentFile().mkdirs();
		new FileOutputStream(file).close();
		return file.getPath();
	}

	@Test
	public void onceReadingIsAllowedTheImagesOfBothFoldersShowAndATapReturnsItsPath() throws IOException {
		put(Environment.DIRECTORY_PICTURES, "a.jpg");
		put(Environment.DIRECTORY_PICTURES, "notes.txt");
		String inCamera = put(Environment.DIRECTORY_DCIM, "Camera/b.png");
		new File(inCamera).setLastModified(System.currentTimeMillis() + 60000);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryTabActivity.class)
				.putExtra(GalleryConstants.TITLE_TXT, "Choose a photo")
				.putExtra(GalleryConstants.SEARCH_PLACE_HOLDER, true)
				.putExtra(GalleryConstants.RIGHT_ICON_RES_ID, R.drawable.ic_search_normal)
				.putExtra(GalleryConstants.GALLERY_THUMB_BG_ID, R.drawable.text_art_lib_sub_tab_selected_background);
		GalleryTabActivity activity = Robolectric.buildActivity(GalleryTabActivity.class, intent).setup().get();
		GridView grid = activity.findViewById(R.id.grid);
		assertEquals(0, grid.getCount());

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
		activity.onRequestPermissionsResult(0, new String[] { Manifest.permission.READ_MEDIA_IMAGES },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(2, grid.getCount());
		grid.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(inCamera, shadowOf(activity).getResultIntent().getStringExtra("path"));
	}
}
