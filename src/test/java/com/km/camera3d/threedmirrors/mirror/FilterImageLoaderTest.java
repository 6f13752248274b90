/*
 * Tests the effects of FilterImageLoader, the HomeFeatureLayout strip that shows them, and the
 * loader's background thread. picture and pixels are shared helpers, also used by
 * MirrorBitmapsTest: a 12 x 12 bitmap whose pixels all differ, and its ARGB array. Every loader is
 * built with the arguments 0, 100 and 100, and gets a source through setSourceBitmap before
 * applyFilter is called.
 */
package com.km.camera3d.threedmirrors.mirror;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.km.camera3d.threedmirrors.imaging.EffectCatalog;
import com.km.photomirrorscamerareflections.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterImageLoaderTest {

	/** A 12x12 picture with a different colour in every pixel. */
	static Bitmap picture() {
		Bitmap b = Bitmap.createBitmap(12, 12, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < 12; y++) {
			for (int x = 0; x < 12; x++) {
				// Red comes from x and green from y, so every pixel is unique; for example (0, 0)
				// is rgb(10, 5, 240) and (11, 11) is rgb(230, 225, 20).
				b.setPixel(x, y, Color.rgb(20 * x + 10, 20 * y + 5, 240 - 10 * (x + y)));
			}
		}
		return b;
	}

	static int[] pixels(Bitmap b) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return px;
	}

	private static FilterImageLoader loader() {
		return new FilterImageLoader(RuntimeEnvironment.getApplication(), 0, 100, 100);
	}

	@Test
	public void originalGivesTheSourceBackAndEveryOtherEffectANewPictureLeavingTheSource() {
		Bitmap src = picture();
		int[] before = pixels(src);
		FilterImageLoader loader = loader();
		loader.setSourceBitmap(src);
		for (EffectCatalog.Effect effect : EffectCatalog.effects) {
			Bitmap out = loader.applyFilter(effect);
			if (effect == EffectCatalog.Effect.Original) {
				// Original returns the very same source object. Every other effect returns a new
				// bitmap, 12 wide, with different pixels.
				assertSame(src, out);
			} else {
				assertNotSame(effect.name(), src, out);
				assertEquals(effect.name(), 12, out.getWidth());
				assertFalse(effect.name(), Arrays.equals(before, pixels(out)));
			}
		}
		// After all effects have run, the source's pixels are unchanged.
		assertArrayEquals(before, pixels(src));
	}

	@Test
	public void theThirtyNineDxLooksArePairwiseDifferent() {
		FilterImageLoader loader = loader();
		loader.setSourceBitmap(picture());
		List<int[]> looks = new ArrayList<>();
		for (int i = 1; i <= 39; i++) {
			// DXeffect1 to DXeffect39 are looked up by name, and each one is compared with all
			// earlier ones: 741 comparisons in all.
			int[] look = pixels(loader.applyFilter(EffectCatalog.Effect.valueOf("DXeffect" + i)));
			for (int j = 0; j < looks.size(); j++) {
				assertFalse("DXeffect" + (j + 1) + " = DXeffect" + i, Arrays.equals(looks.get(j), look));
			}
			looks.add(look);
		}
	}

	@Test
	public void theStripShowsEveryEffectAndReportsOriginalThenTheTappedItem() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HomeFeatureLayout strip = new HomeFeatureLayout(activity);
		List<Integer> picked = new ArrayList<>();
		// The listener records every index the strip reports, in order.
		strip.setOnItemLockedListener(picked::add);
		FilterImageLoader loader = loader();
		Bitmap thumb = picture();
		loader.setSourceBitmap(thumb);
		ArrayList<String> names = new ArrayList<>(Arrays.asList(EffectCatalog.effectNames));
		strip.populate(activity, loader, thumb, thumb, names, new Point(480, 800), EffectCatalog.effects);
		// Stops the loader thread and waits for it to end, so it is no longer running while the
		// views are checked.
		loader.loaderThread.interrupt();
		loader.loaderThread.join();

		ViewGroup items = (ViewGroup) strip.getChildAt(0);
		// The strip holds 68 items; item 21 is labelled Pop1 and is 120 pixels wide for the
		// 480-wide size passed in.
		assertEquals(68, items.getChildCount());
		ViewGroup item = (ViewGroup) items.getChildAt(21);
		assertEquals("Pop1", ((TextView) item.findViewById(R.id.textView_cat_name)).getText().toString());
		assertEquals(120, item.getLayoutParams().width);
		item.findViewById(21).performClick();
		// Index 0 is reported first, by populate, and then 21 is reported for the tapped item,
		// whose clickable child has id 21.
		assertEquals(Arrays.asList(0, 21), picked);
	}

	@Test
	public void theLoaderThreadWaitsForMoreWorkAfterAFilterRunsOutOfMemory() throws Exception {
		// Every filter call throws OutOfMemoryError, so each request the thread takes fails.
		FilterImageLoader loader = new FilterImageLoader(RuntimeEnvironment.getApplication(), 0, 100, 100) {
			@Override
			public Bitmap applyFilter(EffectCatalog.Effect effect) {
				throw new OutOfMemoryError();
			}
		};
		loader.displayImage(EffectCatalog.Effect.Gray, null, null, new ImageView(RuntimeEnvironment.getApplication()), null);
		// Polls until the thread leaves RUNNABLE; WAITING then shows it survived the error and is
		// waiting for more work.
		while (loader.loaderThread.getState() == Thread.State.RUNNABLE) {
			Thread.sleep(10);
		}
		assertEquals(Thread.State.WAITING, loader.loaderThread.getState());
		// Interrupting ends the waiting thread so it does not outlive the test.
		loader.loaderThread.interrupt();
	}
}
