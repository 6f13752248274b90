/*
 * Checks under Robolectric that starting the app sets up the shared image loader, and that the
 * loader can decode a bundled drawable.
 */
package com.km.photomirrorscamerareflections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationControllerTest {

	@Test
	public void theAppStartsTheImageLoaderThatLoadsDrawables() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationController);
		assertTrue(ImageLoader.getInstance().isInited());
		Bitmap icon = ImageLoader.getInstance().loadImageSync("drawable://" + R.drawable.ic_launcher);
		// getPixel returns a packed ARGB int, so the expected value includes full alpha.
		assertEquals(0xFF3F51B5, icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2));
	}
}
