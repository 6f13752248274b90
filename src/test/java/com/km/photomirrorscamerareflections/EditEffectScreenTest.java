/*
 * Drives the photo mirror editor under Robolectric with native graphics, starting it the way the
 * start screen does, with a 200x200 four-quarter photo saved as a temporary PNG. click() finds a
 * button by its text within a panel and presses it, and touch() sends raw motion events to the
 * mirror view. aroundCentre() samples four pixels 20 px diagonally from the centre of
 * mirrorView.getFinalBitmap(), so each expected quadruple shows which quarters of the photo the
 * mirror copies to each side. AsyncTask work runs inline but its results arrive through the main
 * looper, so every action is followed by idle(). The tests cover mirror sides, masks and
 * reflection styles, colour effects, text layers, saving, a start without a photo, and the back
 * button.
 */
package com.km.photomirrorscamerareflections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.km.photomirrorscamerareflections.utils.BaseImageLayer;
import com.km.photomirrorscamerareflections.utils.MirrorOverlay;
import com.km.textartlib.TextArtLibActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;

/**
 * Drives the photo mirror editor as the start screen opens it: "imageuri" names a photo whose
 * quarters are red (top left), blue (top right), green (bottom left) and yellow (bottom right).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditEffectScreenTest {

	private static final int RED = Color.RED, BLUE = Color.BLUE, GREEN = Color.GREEN, YELLOW = Color.YELLOW;
	private EditEffectScreen screen;

	@Before
	public void start() throws IOException {
		// The screen's tasks run at once; their results arrive when the main looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		int[] quarters = {RED, BLUE, GREEN, YELLOW};
		for (int y = 0; y < 200; y++)
			for (int x = 0; x < 200; x++)
				photo.setPixel(x, y, quarters[(y / 100) * 2 + x / 100]);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditEffectScreen.class)
				.putExtra("imageuri", png(photo, "photo").getPath());
		screen = Robolectric.buildActivity(EditEffectScreen.class, intent).setup().get();
		// Lets the posted result of the loading task reach the screen before any test looks at the
		// mirror.
		idle();
	}

	private static File png(Bitmap bitmap, String name) throws IOException {
		File file = File.createTempFile(name, ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the exact colours survive for pixel comparisons; the quality
			// argument does not apply to it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the button with the given word in the given panel. */
	private void click(int panel, int word) {
		// Asserting the result makes a missing or unlistened button fail here rather than pass
		// silently.
		assertTrue(click(screen.findViewById(panel), screen.getString(word)));
		idle();
	}

	/**
	 * A depth-first search that clicks the first TextView whose text equals the word. performClick
	 * returns false when no listener is attached, so such a match counts as not found and the
	 * search moves on to later siblings.
	 */
	private static boolean click(View view, String word) {
		if (view instanceof TextView && word.contentEquals(((TextView) view).getText()))
			return view.performClick();
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				if (click(((ViewGroup) view).getChildAt(i), word))
					return true;
		return false;
	}

	/** The view's pixels up left, up right, down left and down right of its centre, 20 px away. */
	private int[] aroundCentre() {
		Bitmap frame = screen.mirrorView.getFinalBitmap();
		// Offsets of 20 px keep each sample on one side of the centre lines and inside a single
		// mirrored quarter.
		int cx = frame.getWidth() / 2, cy = frame.getHeight() / 2;
		return new int[] {frame.getPixel(cx - 20, cy - 20), frame.getPixel(cx + 20, cy - 20),
				frame.getPixel(cx - 20, cy + 20), frame.getPixel(cx + 20, cy + 20)};
	}

	private void assertAround(int... expected) {
		int[] actual = aroundCentre();
		for (int i = 0; i < 4; i++)
			assertEquals("pixel " + i, Integer.toHexString(expected[i]), Integer.toHexString(actual[i]));
	}

	@Test
	public void thePhotoIsMirroredOnTheChosenSide() {
		// Left: the photo's left half right of the centre line, its mirror left of it.
		assertAround(RED, RED, GREEN, GREEN);
		// Opens the reflection panel, which holds the side buttons.
		screen.findViewById(R.id.imageView_reflection).performClick();
		click(R.id.layout_buttons_reflection, R.string.edit_right);
		// Right copies the photo's right half to both sides: blue above the centre line and yellow
		// below it.
		assertAround(BLUE, BLUE, YELLOW, YELLOW);
		click(R.id.layout_buttons_reflection, R.string.edit_top);
		// Top copies the top half downward, so red and blue show above and below the centre line.
		assertAround(RED, BLUE, RED, BLUE);
		click(R.id.layout_buttons_reflection, R.string.edit_bottom);
		// Bottom copies the lower half upward: green on the left, yellow on the right.
		assertAround(GREEN, YELLOW, GREEN, YELLOW);
		// The shape masks of page 2 take their side from the effect type: Heart R mirrors right.
		click(R.id.layout_buttons_reflection, R.string.edit_next);
		click(R.id.layout_buttons_reflection2, R.string.edit_heart_right);
		assertAround(BLUE, BLUE, YELLOW, YELLOW);
		click(R.id.layout_buttons_reflection2, R.string.edit_heart_left);
		assertAround(RED, RED, GREEN, GREEN);
	}

	@Test
	public void aMaskAndAReflectionStyleChangeTheMirroredHalf() {
		Bitmap plain = screen.mirrorView.getFinalBitmap();
		// side is half of the shorter dimension, the half-width of the square that holds the
		// mirror. So cx - side + 2 lies two pixels inside the square's left edge.
		int cx = plain.getWidth() / 2, cy = plain.getHeight() / 2, side = Math.min(cx, cy);
		// The circle's outline touches the square's left edge at mid height, in the mirrored half.
		screen.findViewById(R.id.imageView_reflection).performClick();
		click(R.id.layout_buttons_reflection, R.string.edit_next);
		click(R.id.layout_buttons_reflection2, R.string.edit_circle);
		// The bitmap taken before the mask still reads red after the mask is chosen, while the new
		// result reads white. So the masked frame is a different bitmap object.
		assertEquals(RED, plain.getPixel(cx - side + 2, cy - 10));
		assertEquals(Color.WHITE, screen.mirrorView.getFinalBitmap().getPixel(cx - side + 2, cy - 10));

		click(R.id.layout_buttons_reflection2, R.string.lib_back);
		click(R.id.layout_buttons_reflection, R.string.edit_water);
		int[] water = aroundCentre();
		// Water tints the mirrored sample left of the centre with some blue, while the photo half
		// to its right stays pure red.
		assertNotEquals(RED, water[0]);
		assertTrue(Color.blue(water[0]) > 0);
		assertEquals(RED, water[1]);
		click(R.id.layout_buttons_reflection, R.string.edit_glass);
		int[] glass = aroundCentre();
		// Glass yields a mirrored colour different from water's, and the photo half is again left
		// untouched.
		assertNotEquals(water[0], glass[0]);
		assertEquals(RED, glass[1]);
		click(R.id.layout_buttons_reflection, R.string.edit_normal);
		// Normal restores the plain left mirror.
		assertAround(RED, RED, GREEN, GREEN);
	}

	@Test
	public void theColourStripChangesTheMirroredHalfAsNamed() {
		screen.findViewById(R.id.imageView_effect).performClick();
		idle();
		// The effect button makes the colour strip visible.
		assertEquals(View.VISIBLE, screen.colorEffectsLayout.getVisibility());
		click(R.id.layout_color_effects, R.string.edit_bw);
		int bw = aroundCentre()[0];
		// Black and white gives equal channels and is not black, so some brightness survives the
		// conversion.
		assertTrue(Color.red(bw) == Color.green(bw) && Color.green(bw) == Color.blue(bw) && bw != Color.BLACK);
		// Effects change only the mirrored half; the photo sample at top right stays red.
		assertEquals(RED, aroundCentre()[1]);
		click(R.id.layout_color_effects, R.string.edit_sepia);
		int sepia = aroundCentre()[0];
		// Sepia orders the channels red, then green, then blue.
		assertTrue(Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia));
		click(R.id.layout_color_effects, R.string.edit_old);
		int old = aroundCentre()[0];
		// Old must differ from the plain, black-and-white and sepia results and keep more red than
		// blue.
		assertTrue(old != RED && old != bw && old != sepia && Color.red(old) > Color.blue(old));
		// Blur mixes the red and green quarters where they meet in the mirror, not in the photo.
		click(R.id.layout_color_effects, R.string.edit_blur);
		Bitmap frame = screen.mirrorView.getFinalBitmap();
		int cx = frame.getWidth() / 2, cy = frame.getHeight() / 2;
		// Three pixels below the centre line, in the mirrored half, red from above blurs into
		// green from below.
		int mixed = frame.getPixel(cx - 20, cy + 3);
		assertTrue(Color.red(mixed) > 40 && Color.green(mixed) > 40);
		// In the photo half the same row is unblurred, pure green.
		assertEquals(GREEN, frame.getPixel(cx + 20, cy + 3));
		click(R.id.layout_color_effects, R.string.edit_normal);
		assertAround(RED, RED, GREEN, GREEN);
		// Done slides the strip out and the option bar back.
		click(R.id.layout_color_effects, R.string.lib_done);
		// Advancing the clock by one second lets the slide-out animation finish before visibility
		// is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, screen.colorEffectsLayout.getVisibility());
		assertEquals(View.VISIBLE, screen.bottomOptions.getVisibility());
	}

	@Test
	public void addedTextIsALayerThatADragMovesAndATapRemoves() throws IOException {
		screen.findViewById(R.id.imageView_AddText).performClick();
		// Add Text starts TextArtLibActivity. The result fed back carries a PNG path under
		// "textimgurl", which the screen loads as a layer.
		Intent sent = shadowOf(screen).getNextStartedActivity();
		assertEquals(TextArtLibActivity.class.getName(), sent.getComponent().getClassName());
		Bitmap text = Bitmap.createBitmap(60, 30, Bitmap.Config.ARGB_8888);
		text.eraseColor(Color.MAGENTA);
		shadowOf(screen).receiveResult(sent, Activity.RESULT_OK,
				new Intent().putExtra("textimgurl", png(text, "text").getPath()));
		idle();
		Bitmap frame = screen.mirrorView.getFinalBitmap();
		int cx = frame.getWidth() / 2, cy = frame.getHeight() / 2;
		// The new layer is placed centred on the view.
		assertEquals(Color.MAGENTA, frame.getPixel(cx, cy));

		touch(MotionEvent.ACTION_DOWN, cx, cy);
		touch(MotionEvent.ACTION_MOVE, cx + 40, cy + 20);
		touch(MotionEvent.ACTION_UP, cx + 40, cy + 20);
		frame = screen.mirrorView.getFinalBitmap();
		// The 60x30 layer was centred, spanning cx-30..cx+30 and cy-15..cy+15. Dragged by (40,
		// 20), it spans cx+10..cx+70 and cy+5..cy+35, so (cx+60, cy+30) is covered and (cx-20,
		// cy-10) no longer is.
		assertEquals(Color.MAGENTA, frame.getPixel(cx + 60, cy + 30));
		assertNotEquals(Color.MAGENTA, frame.getPixel(cx - 20, cy - 10));

		touch(MotionEvent.ACTION_DOWN, cx + 40, cy + 20);
		// A down and up at the same point is a tap on the layer, which opens the choose_option
		// dialog. Its first item removes the layer.
		touch(MotionEvent.ACTION_UP, cx + 40, cy + 20);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(screen.getString(R.string.choose_option), shadowOf(dialog).getTitle().toString());
		shadowOf(dialog).clickOnItem(0);
		idle();
		assertNotEquals(Color.MAGENTA, screen.mirrorView.getFinalBitmap().getPixel(cx + 40, cy + 20));

		// With no layer chosen, the top one is placed; a non-image layer is passed over.
		BaseImageLayer under = new BaseImageLayer(text, null), top = new BaseImageLayer(text, null);
		screen.mirrorView.addSticker(new MirrorOverlay());
		screen.mirrorView.addSticker(under);
		screen.mirrorView.addSticker(top);
		// Only the top image layer is placed. Its centre x ends at 40 while the layer under it
		// stays at 0.
		screen.mirrorView.applyToMirror(screen, false, new int[] {10, 20});
		assertEquals(40, top.getCenterX(), 0);
		assertEquals(0, under.getCenterX(), 0);
	}

	/**
	 * Set on each ACTION_DOWN and reused by the following MOVE and UP events, so the view sees
	 * them as one gesture.
	 */
	private long downTime;

	private void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		screen.mirrorView.dispatchTouchEvent(event);
		// Dispatch is synchronous, so the event can be returned to the pool at once.
		event.recycle();
		idle();
	}

	@Test
	public void saveWritesTheMirrorToTheGalleryWithItsToast() throws IOException {
		click(R.id.layout_bottom_options, R.string.edit_save);
		assertEquals(screen.getString(R.string.saved_gallery), ShadowToast.getTextOfLatestToast());
		Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Bitmap saved;
		try (Cursor cursor = screen.getContentResolver().query(images, new String[] {MediaStore.Images.Media._ID}, null, null, null)) {
			// Exactly one row means one image was inserted by the save.
			assertEquals(1, cursor.getCount());
			cursor.moveToFirst();
			try (InputStream in = screen.getContentResolver().openInputStream(ContentUris.withAppendedId(images, cursor.getLong(0)))) {
				saved = BitmapFactory.decodeStream(in);
			}
		}
		// The square that holds the mirror, with the photo's left half on both sides.
		int w = saved.getWidth();
		assertEquals(w, saved.getHeight());
		assertEquals(RED, saved.getPixel(w / 4, w / 4));
		// With the default left mirror, the upper quarters on both sides are red and the lower
		// left is green.
		assertEquals(RED, saved.getPixel(3 * w / 4, w / 4));
		assertEquals(GREEN, saved.getPixel(w / 4, 3 * w / 4));
	}

	@Test
	public void withoutAPhotoTheScreenStaysOpenAndAMirrorSideShowsNoImage() {
		// Built without an intent extra; the screen must stay open rather than finish.
		screen = Robolectric.buildActivity(EditEffectScreen.class).setup().get();
		idle();
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.imageView_reflection).performClick();
		click(R.id.layout_buttons_reflection, R.string.edit_left);
		screen.mirrorView.getFinalBitmap();
		// Building a frame with a mirror side but no bitmap reports no_bitmap_found_at_rect as a
		// toast.
		assertEquals(screen.getString(R.string.no_bitmap_found_at_rect), ShadowToast.getTextOfLatestToast());
		// A wide photo after a tall one is fitted from the left edge again.
		screen.mirrorView.setBitmap(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));
		screen.mirrorView.getFinalBitmap();
		screen.mirrorView.setBitmap(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
		screen.mirrorView.getFinalBitmap();
		// The tall bitmap shifted the image bounds; fitting the wide one afterwards must reset the
		// left edge to 0.
		assertEquals(0, screen.mirrorView.imageBounds.left);
	}

	@Test
	public void backClosesTheOpenPanelThenTheScreen() {
		screen.findViewById(R.id.imageView_reflection).performClick();
		// isShown is true only when the view and all its ancestors are visible.
		assertTrue(screen.reflectionButtons.isShown());
		screen.onBackPressed();
		// The first back press closes only the open panel and brings back the bottom options.
		assertFalse(screen.reflectionButtons.isShown());
		assertTrue(screen.bottomOptions.isShown());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		// With no panel open, back finishes the screen.
		assertTrue(screen.isFinishing());
	}
}
