// Stand-in for the photo and sticker picker library com.km.gallerywithstickerlibrary, which is not
// part of this project: a small working replacement, written from its callers.
package com.km.gallerywithstickerlibrary.sticker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.km.gallerywithstickerlibrary.multiselection.GalleryMultiSelectionActivity;
import com.km.photomirrorscamerareflections.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * The stickers shipped with the app, with check marks; Done returns the checked ones as
 * "StickerpathList", URIs that the image loader reads. The "back_button", "done_button" and
 * "top_bar" extras are the drawables of its buttons and bar.
 */
public class StickerCategoryActivity extends GalleryMultiSelectionActivity {

	private static final int[] STICKERS = { R.drawable.sticker_circle, R.drawable.sticker_square,
			R.drawable.sticker_triangle, R.drawable.sticker_ring };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		findViewById(R.id.top_bar).setBackgroundResource(intent.getIntExtra("top_bar", 0));
		((TextView) findViewById(R.id.title)).setText(R.string.title_stickers);
		showButton(R.id.back, intent.getIntExtra("back_button", 0));
		showButton(R.id.done, intent.getIntExtra("done_button", 0));
	}

	@Override
	protected void loadItems() {
		for (int sticker : STICKERS)
			items.add(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(sticker)));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClickDone(View v) {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("StickerpathList", chosen));
		finish();
	}
}
