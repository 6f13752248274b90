/*
 * Builds one ImageView per id, as tall as the strip and as wide as the image's aspect ratio
 * allows, and routes each click to the shared callback.
 */
package com.km.camera3d.movinggrids.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Fills a strip with one thumbnail per drawable id; a tap hands that id to the callback.
 */
public class ThumbnailGridLoader {

	/**
	 * The strip is cleared first, so it can be filled again each time a panel opens. Null ids
	 * leave it empty.
	 */
	public static void showGridThumbnails(Activity activity, LinearLayout container,
			final GridSizeCallback callback, int[] drawableIds) {
		container.removeAllViews();
		if (drawableIds == null)
			return;
		for (final int id : drawableIds) {
			ImageView thumbnail = new ImageView(activity);
			thumbnail.setImageResource(id);
			thumbnail.setAdjustViewBounds(true);
			// Four pixels of padding on every side separate neighbouring thumbnails.
			thumbnail.setPadding(4, 4, 4, 4);
			thumbnail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// id is final in each iteration, so each listener reports its own thumbnail's
					// id.
					callback.onResourceSelected(id);
				}
			});
			container.addView(thumbnail, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}
	}
}
