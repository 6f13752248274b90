package com.km.gallerywithstickerlibrary.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.km.photomirrorscamerareflections.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StickerCategoryActivityTest {

	@Test
	public void theCheckedStickersComeBackAsUrisTheImageLoaderLoads() {
		// The extras the 3D mirror editor and the grid collage send.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerCategoryActivity.class)
				.putExtra("back_button", R.drawable.fc_selector_undo_btn)
				.putExtra("done_button", R.drawable.done_selector)
				.putExtra("top_bar", R.drawable.bg_instrution);
		StickerCategoryActivity activity = Robolectric.buildActivity(StickerCategoryActivity.class, intent).setup().get();
		GridView grid = activity.findViewById(R.id.grid);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 2, 2);
		activity.findViewById(R.id.done).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		List<String> stickers = shadowOf(activity).getResultIntent().getStringArrayListExtra("StickerpathList");
		assertEquals(Arrays.asList(grid.getItemAtPosition(0), grid.getItemAtPosition(2)), stickers);
		for (String sticker : stickers)
			assertNotNull(ImageLoader.getInstance().loadImageSync(sticker));
	}
}
