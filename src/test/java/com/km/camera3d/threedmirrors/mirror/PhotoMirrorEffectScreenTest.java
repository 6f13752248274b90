/*
 * Drives the mirror editor under Robolectric on a 320 x 640 dp screen. open builds a 200 x 100
 * photo, red on the left and blue on the right, and sets it as the static sourceBitmap before
 * starting the screen, with AsyncTasks run inline. Tests act through the click, pick and touch
 * helpers and read colours from shot, a render of the MirrorView; at maps points of the 300 x 300
 * template onto the centred square. One test calls open again partway through, to check that a
 * brush colour carries over to a fresh screen.
 */
package com.km.camera3d.threedmirrors.mirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.km.camera3d.threedmirrors.imaging.ImageSaver;
import com.km.photomirrorscamerareflections.R;
import com.km.photomirrorscamerareflections.utils.BaseImageLayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens the editor as the crop screen leaves it, with sourceBitmap set: a photo red on its left
 * half and blue on its right. The screen is taller than wide, so the mirror square is centred.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h640dp")
public class PhotoMirrorEffectScreenTest {

	/**
	 * GOLD is the rendered colour of the first preset's frame; BRUSH is the colour strokes are
	 * expected to have by default.
	 */
	private static final int GOLD = Color.rgb(214, 168, 40), BRUSH = Color.parseColor("#8e574c");

	private PhotoMirrorEffectScreen screen;
	private MirrorView mirror;
	/**
	 * Set on ACTION_DOWN and reused for the gesture's later events.
	 */
	private long downTime;

	@Before
	public void open() {
		// The screen's AsyncTasks run at once, on the test's thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		Canvas canvas = new Canvas(photo);
		// Clipping to the right half before drawColor makes only that half blue.
		canvas.clipRect(100, 0, 200, 100);
		canvas.drawColor(Color.BLUE);
		// This must be set before the screen is built; withNoPhotoTheScreenSaysSoAndCloses shows
		// that null makes the screen close.
		PhotoMirrorEffectScreen.sourceBitmap = photo;
		screen = Robolectric.buildActivity(PhotoMirrorEffectScreen.class).setup().get();
		idle();
		mirror = screen.mirrorView;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Bitmap shot() {
		Bitmap b = Bitmap.createBitmap(mirror.getWidth(), mirror.getHeight(), Bitmap.Config.ARGB_8888);
		mirror.draw(new Canvas(b));
		return b;
	}

	/** The pixel at a point of the 300 x 300 template, which fills the centred square. */
	private int at(float u, float v) {
		// For example, a 320 x 600 pixel view has side 320 and a top margin of (600 - 320) / 2 =
		// 140, so template point (150, 150) is pixel (160, 300).
		int side = Math.min(mirror.getWidth(), mirror.getHeight());
		return shot().getPixel((int) ((mirror.getWidth() - side) / 2 + u * side / 300),
				(int) ((mirror.getHeight() - side) / 2 + v * side / 300));
	}

	private void click(int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	private void click(String label) {
		ArrayList<View> found = new ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		idle();
	}

	private void pick(int stripId, int index) {
		((ViewGroup) screen.findViewById(stripId)).getChildAt(index).performClick();
		idle();
	}

	private void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		mirror.dispatchTouchEvent(event);
		event.recycle();
	}

	private void drag(float x, float y, float toX, float toY) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Adds a midpoint move so the drag arrives in two steps.
		touch(MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
		touch(MotionEvent.ACTION_MOVE, toX, toY);
		touch(MotionEvent.ACTION_UP, toX, toY);
	}

	@Test
	public void opensOnPresetOneWithItsFrameAndTheStripOfPresets() {
		// The preset strip starts with 12 entries and the menu is visible.
		assertEquals(12, ((ViewGroup) screen.findViewById(R.id.textureLayout)).getChildCount());
		assertTrue(screen.findViewById(R.id.mirrorEffectMenuLayout).isShown());
		// The rectangle's frame, and inside its top corner the left pane: the photo as it is.
		assertEquals(GOLD, at(17, 60));
		assertEquals(Color.RED, at(35, 60));
		// The two halves behind the panes: the photo flipped on the left, as it is on the right.
		assertEquals(Color.BLUE, at(35, 280));
		assertEquals(Color.BLUE, at(280, 280));
	}

	@Test
	public void aPresetFromTheStripDrawsItsTemplateFrameAndSide() {
		pick(R.id.textureLayout, 2);
		// Preset 3 is a diamond: its top corner is outside it, on the flipped half.
		assertEquals(Color.BLUE, at(35, 60));
		assertEquals(GOLD, at(17, 150));

		pick(R.id.textureLayout, 1);
		// Preset 2 mirrors the other side, inside a blue outer frame.
		assertEquals(Color.rgb(60, 110, 190), at(4, 150));
		// After preset 2, both lower halves show red where preset 1 showed blue.
		assertEquals(Color.RED, at(35, 280));
		assertEquals(Color.RED, at(280, 280));

		// The 3D mirrors menu opens on the mirror as it is, until a preset is picked from it.
		click(R.id.imagrView_3DMirror);
		// Opening the 3D mirrors menu leaves preset 2 on screen.
		assertEquals(Color.rgb(60, 110, 190), at(4, 150));
	}

	@Test
	public void aDragLowInTheCentredMirrorMovesThePhoto() {
		// Below the panes, past the view's width from its top: the red and blue of the right half
		// meet at x 240.
		float y = (mirror.getHeight() + mirror.getWidth()) / 2 - 20;
		assertTrue(y > mirror.getWidth());
		assertEquals(Color.BLUE, shot().getPixel(245, (int) y));
		// A 10-pixel drag to the right shifts the photo, so red now covers x 245.
		drag(200, y, 210, y);
		assertEquals(Color.RED, shot().getPixel(245, (int) y));
	}

	@Test
	public void framesPutsThePickedFrameOverTheMirror() {
		click(R.id.imagrView_Frame);
		// The frame strip has one entry for each entry of MirrorSetup.FRAMES.
		assertEquals(MirrorSetup.FRAMES.length, ((ViewGroup) screen.findViewById(R.id.textureLayout)).getChildCount());
		pick(R.id.textureLayout, 0);
		assertEquals(Color.rgb(200, 40, 40), at(4, 150));

		// A frame eight times as wide as tall spans the view's width, an eighth of it tall.
		mirror.setFrame(R.drawable.progress);
		// frameRect is read after a render.
		shot();
		assertEquals(mirror.getWidth(), mirror.frameRect.width());
		assertEquals(mirror.getWidth() / 8f, mirror.frameRect.height(), 1);
	}

	@Test
	public void aTapOnTheFiltersStripRedrawsTheMirrorWithTheFilteredPhoto() {
		click(R.id.imageView_Filter);
		assertEquals(Color.RED, at(35, 60));
		// Item 8 is Invert: red turns cyan.
		screen.findViewById(R.id.scrlView).findViewById(8).performClick();
		idle();
		assertEquals(Color.CYAN, at(35, 60));
	}

	@Test
	public void aTextLayerIsDraggedAndRemovedFromTheTapDialog() throws Exception {
		click(R.id.imagrView_Text);
		File file = new File(screen.getCacheDir(), "text.png");
		Bitmap text = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		text.eraseColor(Color.GREEN);
		text.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
		Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
		// The text editor returns a PNG path as "textimgurl", and the 60 x 40 green image becomes
		// a layer.
		shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("textimgurl", file.getPath()));
		idle();
		// Centred across, a third down: 130..190 x 128..168.
		assertEquals(Color.GREEN, shot().getPixel(140, 135));

		// Dragging from the layer's centre by (40, 40) moves it to 170..230 x 168..208, so (220,
		// 200) turns green and (140, 135) does not.
		drag(160, 148, 200, 188);
		assertEquals(Color.GREEN, shot().getPixel(220, 200));
		assertNotEquals(Color.GREEN, shot().getPixel(140, 135));

		// A tap with no movement on the layer opens its dialog, and item 0 removes it.
		touch(MotionEvent.ACTION_DOWN, 200, 188);
		touch(MotionEvent.ACTION_UP, 200, 188);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(0);
		assertNotEquals(Color.GREEN, shot().getPixel(220, 200));
	}

	@Test
	public void aStyleForTheSelectedOrTopLayerPlacesThatLayer() {
		Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		BaseImageLayer under = new BaseImageLayer(b, null), top = new BaseImageLayer(b, null);
		mirror.addItem(under);
		mirror.addItem(top);
		// With nothing selected, the top layer is placed: its centre ends at (110, 60) for the
		// offsets {100, 50} and a 20 x 20 bitmap, while the layer under it keeps centre 0.
		mirror.placeLayer(screen, false, new int[] {100, 50});
		assertEquals(110, top.getCenterX(), 0);
		assertEquals(60, top.getCenterY(), 0);
		assertEquals(0, under.getCenterX(), 0);
	}

	@Test
	public void theFourWayMirrorFitsThePhotoToItsPathAndKeepsItsQuadrantsCoveredOnADrag() {
		Bitmap base = Bitmap.createBitmap(200, 50, Bitmap.Config.ARGB_8888);
		base.eraseColor(Color.BLUE);
		Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		List<Path> paths = new ArrayList<Path>();
		for (int[] at : new int[][] {{20, 20}, {120, 20}, {120, 120}, {20, 120}}) {
			Path path = new Path();
			path.addRect(at[0], at[1], at[0] + 60, at[1] + 60, Path.Direction.CW);
			paths.add(path);
		}
		RectF bounds = new RectF(0, 0, 200, 200);
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		// The base picture is wider than tall, 200 x 50, so this checks that the photo is fitted
		// to the first path and not to the base.
		new MirrorRenderer(screen, photo, base, 200, 200, MirrorRenderer.MirrorMode.FOUR_MIRROR_DEFAULT, paths, bounds)
				.draw(new Canvas(b));
		// The photo fills the first path's square, a wider base picture or not.
		assertEquals(Color.RED, b.getPixel(50, 25));

		MirrorRenderer inverted = new MirrorRenderer(screen, photo, photo, 200, 200,
				MirrorRenderer.MirrorMode.FOUR_MIRROR_INVERTED, paths, bounds);
		long t = SystemClock.uptimeMillis();
		inverted.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		inverted.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 110, 100, 0));
		// After a 10-pixel drag in inverted mode, the bottom-right destination still covers its
		// whole quadrant.
		assertTrue(inverted.bottomRightDest.contains(100, 100, 200, 200));
	}

	@Test
	public void drawLeavesStrokesInTheDefaultBrushWithUndoAndRedo() {
		click("Draw");
		drag(40, 120, 140, 120);
		drag(40, 200, 140, 200);
		assertEquals(BRUSH, shot().getPixel(90, 120));
		assertEquals(BRUSH, shot().getPixel(90, 200));

		click(R.id.imageViewUndoClick);
		// Undo takes away only the latest stroke, and redo brings it back.
		assertEquals(BRUSH, shot().getPixel(90, 120));
		assertNotEquals(BRUSH, shot().getPixel(90, 200));
		click(R.id.imageViewRedoClick);
		assertEquals(BRUSH, shot().getPixel(90, 200));

		// The colour button closes the open panel and opens it again. A colour picked in it draws,
		// and is the next screen's default brush.
		ViewGroup panels = screen.findViewById(R.id.colorRelative);
		click(R.id.imageViewColorbtn);
		// The first press closes the panel the draw button opened, and the second press opens it
		// again.
		assertEquals(0, panels.getChildCount());
		click(R.id.imageViewColorbtn);
		assertEquals(1, panels.getChildCount());
		// The swatches sit two levels inside the picker's view; the eighth swatch draws in green.
		ViewGroup swatches = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.colorPicker.getView()).getChildAt(0)).getChildAt(0);
		swatches.getChildAt(7).performClick();
		drag(40, 160, 140, 160);
		assertEquals(Color.GREEN, shot().getPixel(90, 160));
		// A fresh screen, whose brush still draws green.
		open();
		click("Draw");
		drag(40, 160, 140, 160);
		assertEquals(Color.GREEN, shot().getPixel(90, 160));
	}

	@Test
	public void saveWritesTheMirrorAsShown() {
		Bitmap shown = shot();
		click(R.id.imageview_photomirrorsave);
		File[] saved = ImageSaver.getSaveDirectory().listFiles();
		assertEquals(1, saved.length);
		// The saved file matches the render taken before saving, pixel for pixel.
		assertTrue(shown.sameAs(BitmapFactory.decodeFile(saved[0].getPath())));
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		assertEquals(screen.getString(R.string.image_successfully_save_to_gallery), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backClosesTheStripThenLeaves() {
		click(R.id.imageview_back);
		// The first back press only hides the menu strip; the second one finishes the screen.
		assertFalse(screen.findViewById(R.id.mirrorEffectMenuLayout).isShown());
		assertFalse(screen.isFinishing());
		click(R.id.imageview_back);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withNoPhotoTheScreenSaysSoAndCloses() {
		PhotoMirrorEffectScreen.sourceBitmap = null;
		ActivityController<PhotoMirrorEffectScreen> controller = Robolectric.buildActivity(PhotoMirrorEffectScreen.class).setup();
		idle();
		// Without a source photo, the screen shows the unabletoload toast and finishes; the
		// controller is then destroyed.
		assertEquals(screen.getString(R.string.unabletoload), ShadowToast.getTextOfLatestToast());
		assertTrue(controller.get().isFinishing());
		controller.destroy();
	}
}
