/*
 * Runs the crop screen under Robolectric on a 200 x 100 photo and checks its two save routes and
 * its failure on a missing file. crop writes the photo to a temp PNG and opens CropImage with
 * "image-path" and "squareCrop", adding "return-path" for the route that returns a file. drag maps
 * photo-pixel coordinates to view coordinates, so gestures are written in photo terms. On save,
 * the gallery route sets a result holding a file path in "imageuri". The other route puts the
 * bitmap in PhotoMirrorEffectScreen.sourceBitmap and starts that screen.
 */
package com.km.camera3d.threedmirrors.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.km.camera3d.threedmirrors.mirror.PhotoMirrorEffectScreen;
import com.km.photomirrorscamerareflections.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops a 200 x 100 photo, red on the left half and blue on the right, as the start screen's two
 * routes ask: the crop area starts as the centred square, half red and half blue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {

	private Activity crop(boolean returnPath) throws IOException {
		// Columns 0 to 99 are red and columns 100 to 199 are blue.
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 100; y++)
				photo.setPixel(x, y, x < 100 ? Color.RED : Color.BLUE);
		File file = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
				.putExtra("image-path", file.getPath()).putExtra("squareCrop", "squareCrop");
		if (returnPath)
			intent.putExtra("return-path", true);
		return Robolectric.buildActivity(CropImage.class, intent).setup().get();
	}

	/**
	 * Drags on the crop view from one point of the photo to another, in photo pixels.
	 */
	private static void drag(Activity screen, float fromX, float fromY, float toX, float toY) {
		CropImageView view = screen.findViewById(R.id.crop_view);
		// The photo is drawn fitted and centred: scale is the smaller ratio, and left and top are
		// the margins. For a 400 x 400 view, scale is 2, left 0 and top 100, so photo point (100,
		// 50) is view point (200, 200).
		float scale = Math.min(view.getWidth() / 200f, view.getHeight() / 100f);
		float left = (view.getWidth() - 200 * scale) / 2, top = (view.getHeight() - 100 * scale) / 2;
		long now = SystemClock.uptimeMillis();
		// Down at the start point, then a move and an up at the end point, all sharing one
		// timestamp.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		float[][] points = {{fromX, fromY}, {toX, toY}, {toX, toY}};
		for (int i = 0; i < 3; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(now, now, actions[i],
					left + points[i][0] * scale, top + points[i][1] * scale, 0));
	}

	@Test
	public void galleryRouteReturnsTheDraggedAndResizedSquareAsAFile() throws IOException {
		Activity screen = crop(true);
		// The centred square at x 50..150 is moved left; the corner drag that follows assumes it
		// now lies at 0..100, held at the photo's left edge.
		drag(screen, 100, 50, 0, 50);
		// Dragging the bottom-right corner from (100, 100) to (50, 50) shrinks the square to 50 x
		// 50 at the top-left, which is all red.
		drag(screen, 100, 100, 50, 50);
		screen.findViewById(R.id.crop_save).performClick();

		ShadowActivity shadow = shadowOf(screen);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		Bitmap result = BitmapFactory.decodeFile(shadow.getResultIntent().getStringExtra("imageuri"));
		assertEquals(50, result.getWidth());
		assertEquals(50, result.getHeight());
		assertEquals(Color.RED, result.getPixel(0, 0));
		assertEquals(Color.RED, result.getPixel(49, 49));
		// The screen closes after returning the result.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void threeDCameraRouteHandsTheSquareToTheMirrorEditor() throws IOException {
		Activity screen = crop(false);
		// A 90-pixel drag right would put the square at 140..240, but it stops at the photo's
		// edge, at 100..200, which is all blue.
		drag(screen, 100, 50, 190, 50);
		screen.findViewById(R.id.crop_save).performClick();

		// This route hands the crop over through the static field instead of an intent extra.
		Bitmap result = PhotoMirrorEffectScreen.sourceBitmap;
		assertEquals(100, result.getWidth());
		assertEquals(100, result.getHeight());
		assertEquals(Color.BLUE, result.getPixel(0, 0));
		assertEquals(Color.BLUE, result.getPixel(99, 99));
		assertEquals(PhotoMirrorEffectScreen.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anUnreadablePhotoIsToldAndTheScreenCloses() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropImage.class)
				.putExtra("image-path", "/no/such/photo.png").putExtra("squareCrop", "squareCrop");
		Activity screen = Robolectric.buildActivity(CropImage.class, intent).setup().get();
		assertEquals(screen.getString(R.string.unabletoload), ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
