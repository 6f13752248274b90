// Stand-in for the photo and sticker picker library com.km.gallerywithstickerlibrary, which is not
// part of this project: a small working replacement, written from its callers.
package com.km.gallerywithstickerlibrary.multiselection;

import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.DONE_ICON;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.MAX_ALLOWED_IMAGE;
import static com.km.gallerywithstickerlibrary.gallery.GalleryConstants.MIN_ALLOWED_IMAGE;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.km.gallerywithstickerlibrary.gallery.GalleryTabActivity;
import com.km.photomirrorscamerareflections.R;

/**
 * The gallery's photos with check marks: a tap checks or unchecks a photo, and Done returns the
 * checked paths as "arrayImage" when their count is within MIN_ALLOWED_IMAGE to MAX_ALLOWED_IMAGE.
 */
public class GalleryMultiSelectionActivity extends GalleryTabActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showButton(R.id.done, getIntent().getIntExtra(DONE_ICON, 0));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String item = items.get(position);
		if (!chosen.remove(item))
			chosen.add(item);
		adapter.notifyDataSetChanged();
	}

	public void onClickDone(View v) {
		int min = getIntent().getIntExtra(MIN_ALLOWED_IMAGE, 1);
		int max = getIntent().getIntExtra(MAX_ALLOWED_IMAGE, Integer.MAX_VALUE);
		if (chosen.size() < min || chosen.size() > max) {
			Toast.makeText(this, getString(R.string.choose_photos_count, min, max), Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("arrayImage", chosen));
		finish();
	}
}
