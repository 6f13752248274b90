package com.km.textartlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;

import com.km.photomirrorscamerareflections.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextArtLibActivityTest {

	/** Starts the screen with the extras the editors send. */
	private TextArtLibActivity start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextArtLibActivity.class)
				.putExtra(TextArtExtras.EXTRA_PAID_VERSION, false)
				.putExtra(TextArtExtras.EXTRA_BACK_BUTTON, R.drawable.fc_selector_undo_btn)
				.putExtra(TextArtExtras.EXTRA_DONE_BUTTON, R.drawable.selector_done_normal)
				.putExtra(TextArtExtras.EXTRA_TOP_TAB_BACKGROUND, R.drawable.text_art_lib_upper_tab)
				.putExtra(TextArtExtras.EXTRA_SUB_TAB_SELECTED_BACKGROUND, R.drawable.text_art_lib_sub_tab_selected_background)
				.putExtra(TextArtExtras.EXTRA_SEEKBAR_THUMB, R.drawable.thumb_transprancy)
				.putExtra(TextArtExtras.EXTRA_PROGRESS_DRAWABLE, R.drawable.progress)
				.putExtra(TextArtExtras.EXTRA_SHOW_AD, false);
		return Robolectric.buildActivity(TextArtLibActivity.class, intent).setup().get();
	}

	@Test
	public void aTypedTextComesBackAsThePathOfAPngHoldingIt() throws IOException {
		TextArtLibActivity activity = start();
		((EditText) activity.findViewById(R.id.text)).setText("Hello");
		activity.findViewById(R.id.done).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// decodeStream, as decodeFile needs java.io opened to Robolectric under Java 17.
		Bitmap text = BitmapFactory.decodeStream(new FileInputStream(shadowOf(activity).getResultIntent().getStringExtra("textimgurl")));
		assertEquals(Color.TRANSPARENT, text.getPixel(0, 0));
		int white = 0;
		for (int x = 0; x < text.getWidth(); x++)
			for (int y = 0; y < text.getHeight(); y++)
				if (text.getPixel(x, y) == Color.WHITE)
					white++;
		assertTrue(white > 100);
	}

	@Test
	public void anEmptyTextIsRefusedAndBackReturnsNothing() {
		TextArtLibActivity activity = start();
		((EditText) activity.findViewById(R.id.text)).setText("  ");
		activity.findViewById(R.id.done).performClick();
		assertFalse(activity.isFinishing());
		assertEquals("Type a text first", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(shadowOf(activity).getResultIntent());
	}
}
