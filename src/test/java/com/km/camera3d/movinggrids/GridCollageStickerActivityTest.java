/*
 * Drives the collage screen end to end under Robolectric with native graphics. Setup writes three
 * solid-colour PNGs to the cache, opens the activity with their paths in the "arrayImage" extra,
 * and keeps the activity and its StickerView. Each test then acts through small helpers that click
 * views, send synthetic touches to the view and render it into a bitmap, and checks cell bounds,
 * cell labels or sampled pixel colours. Every helper that clicks also idles the main looper, so
 * posted work has run before the asserts, while AsyncTasks run inline through the replaced
 * executor.
 */
package com.km.camera3d.movinggrids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.km.camera3d.movinggrids.config.EffectConfig;
import com.km.camera3d.threedmirrors.crop.CropImage;
import com.km.camera3d.threedmirrors.imaging.EffectCatalog;
import com.km.camera3d.threedmirrors.imaging.ImageSaver;
import com.km.photomirrorscamerareflections.R;
import com.km.photomirrorscamerareflections.utils.BaseImageLayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens the collage the way the start screen does, with three photos of plain colours, and works
 * it through its buttons and touches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridCollageStickerActivityTest {

	/**
	 * One solid colour per photo, in the order of the paths, so a sampled pixel tells which photo
	 * a cell shows.
	 */
	private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };

	/**
	 * Paths of the written PNGs, which are also the expected cell labels; index i holds COLORS[i].
	 */
	private final ArrayList<String> paths = new ArrayList<String>();
	private GridCollageStickerActivity activity;
	private StickerView view;
	/**
	 * Down time of the current gesture, set by touch on ACTION_DOWN and reused for its later
	 * events so they read as one gesture.
	 */
	private long downTime;

	@Before
	public void openCollage() throws Exception {
		// AsyncTasks run synchronously on the calling thread, so photo loading finishes inside
		// setup; resetExecutor undoes this after each test.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (int color : COLORS) {
			paths.add(writePng(200, 200, color));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GridCollageStickerActivity.class);
		intent.putExtra("arrayImage", paths);
		ActivityController<GridCollageStickerActivity> controller = Robolectric.buildActivity(GridCollageStickerActivity.class, intent);
		// setup() takes the activity through create, start and resume, and idle then drains posted
		// layout and loading before the view is read.
		activity = controller.setup().get();
		idle();
		view = activity.stickerView;
	}

	@After
	public void resetExecutor() {
		ShadowPausedAsyncTask.reset();
	}

	@Test
	public void opensWithACellPerPhotoInTheFirstLayout() {
		// Three cells: the first layout puts the first photo in the left half and the second in
		// the top-right quarter.
		assertCells(3, new RectF(0, 0, .5f, 1), new RectF(.5f, 0, 1, .5f));
		Bitmap shown = draw();
		for (int i = 0; i < 3; i++) {
			RectF cell = cell(i).getBounds();
			// Sampling each cell's centre in a fresh render shows photo i drawn in cell i.
			assertEquals(COLORS[i], shown.getPixel((int) cell.centerX(), (int) cell.centerY()));
		}
	}

	@Test
	public void aLayoutFromTheGridStripKeepsThePhotos() {
		click(R.id.imageView_change_grid);
		LinearLayout strip = (LinearLayout) activity.findViewById(R.id.linearLayout_grid_thumbnail);
		// The strip offers ten layouts for three photos; the fourth stacks three full-width rows.
		assertEquals(10, strip.getChildCount());
		strip.getChildAt(3).performClick();

		assertCells(3, new RectF(0, 0, 1, .333f), new RectF(0, .333f, 1, .667f));
		for (int i = 0; i < 3; i++) {
			// Changing the layout keeps each photo at its cell index.
			assertEquals(paths.get(i), cell(i).getLabel());
		}
	}

	@Test
	public void aPhotoDroppedOnAnotherCellSwapsWithIt() {
		RectF from = cell(0).getBounds(), to = cell(2).getBounds();
		touch(MotionEvent.ACTION_DOWN, from.centerX(), from.centerY());
		touch(MotionEvent.ACTION_MOVE, to.centerX(), to.centerY());
		// Down in cell 0, then move and up in cell 2, form a single drag because touch reuses the
		// down time.
		touch(MotionEvent.ACTION_UP, to.centerX(), to.centerY());

		assertEquals(paths.get(2), cell(0).getLabel());
		assertEquals(paths.get(0), cell(2).getLabel());
		Bitmap shown = draw();
		// The two cells' old areas now show each other's colours: blue where red was, red where
		// blue was.
		assertEquals(Color.BLUE, shown.getPixel((int) from.centerX(), (int) from.centerY()));
		assertEquals(Color.RED, shown.getPixel((int) to.centerX(), (int) to.centerY()));
	}

	@Test
	public void anEdgeHandleResizesTheCellUnlessItWouldOverlap() {
		GridFrameObject left = cell(0);
		// A long press selects the cell so its edge handles respond; rightPoint is the handle on
		// its right edge.
		longPress(left.getBounds().centerX(), left.getBounds().centerY());
		float right = left.getBounds().right, y = left.rightPoint.y;
		assertEquals(Color.BLUE, draw().getPixel((int) right, (int) y));

		// A 10-pixel drag on the handle moves the right edge by 10.
		drag(right, y, 10);
		assertEquals(right + 10, left.getBounds().right, 0.5f);
		// Another 100 pixels would make the cell overlap its neighbour, so the edge stays at right
		// + 10.
		drag(right + 10, y, 100);
		assertEquals(right + 10, left.getBounds().right, 0.5f);
		// A finger held still on a fractional point leaves the handle where it is.
		drag(right + 10.9f, y, 0);
		assertEquals(right + 10, left.getBounds().right, 0.5f);

		// A drag away from the handles moves the photo again.
		GridFrameObject other = cell(1);
		float photoX = other.getCenterX();
		drag(other.getBounds().centerX(), other.getBounds().centerY(), 20);
		// Cell 1's photo centre follows a 20-pixel drag started at its middle.
		assertEquals(photoX + 20, other.getCenterX(), 0.5f);
	}

	@Test
	public void aTextureTileTilesTheGapsBetweenTheCells() {
		// The edit button opens the texture panel, and its third tile is picked.
		click(R.id.image_view_edit);
		((ViewGroup) activity.findViewById(R.id.containerTextures)).getChildAt(2).performClick();

		RectF cell = cell(0).getBounds();
		int gap = draw().getPixel((int) cell.right + 10, (int) cell.centerY());
		Bitmap texture = BitmapFactory.decodeResource(activity.getResources(), EffectConfig.textureIds[2]);
		// The cell's right edge is at side/2 - 10 and the next cell's left edge at side/2 + 10, so
		// right + 10 is the middle of the 20-pixel gap, which shows the texture's top-left pixel.
		assertEquals(texture.getPixel(0, 0), gap);

		click(R.id.image_view_edit);
		// A second press closes the panel; a second of looper time lets delayed work run before
		// visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.findViewById(R.id.teture_option).getVisibility());
	}

	@Test
	public void aLongPressOnACellOpensItsFiltersAndTheStripFiltersItsPhoto() {
		GridFrameObject cell = cell(0);
		longPress(cell.getBounds().centerX(), cell.getBounds().centerY());
		// The pressed cell becomes the activity's selected item, and the filter bar is shown.
		assertSame(cell, activity.selectedItem);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.view_filter).getVisibility());

		// The filter buttons use their effect's index as view id, so Invert is found by its
		// position in effectNames.
		int invert = Arrays.asList(EffectCatalog.effectNames).indexOf("Invert");
		activity.findViewById(R.id.scrlView).findViewById(invert).performClick();
		idle();
		Bitmap photo = cell.getBitmap();
		// Inverting red gives cyan at the photo's centre.
		assertEquals(Color.CYAN, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
	}

	@Test
	public void cropPhotoCropsTheCellsPhotoAndPutsTheCropInIt() throws Exception {
		GridFrameObject cell = cell(1);
		longPress(cell.getBounds().centerX(), cell.getBounds().centerY());
		clickText(R.string.grid_crop_photo);

		// The crop request carries the cell's current photo path under "image-path".
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(paths.get(1), crop.intent.getStringExtra("image-path"));
		String cropped = writePng(100, 100, Color.YELLOW);
		// A yellow 100 x 100 crop returned as "imageuri" replaces the cell's photo and label.
		shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("imageuri", cropped));

		assertEquals(cropped, cell.getLabel());
		RectF bounds = cell.getBounds();
		// A point two pixels inside the cell's top-left corner shows yellow.
		assertEquals(Color.YELLOW, draw().getPixel((int) bounds.left + 2, (int) bounds.top + 2));
	}

	@Test
	public void theFirstItemOfAStickersDialogRemovesIt() throws Exception {
		click(R.id.imageViewSticker);
		ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
		ArrayList<String> stickers = new ArrayList<String>();
		// Sticker paths come back as file URIs in the "StickerpathList" extra.
		stickers.add("file://" + writePng(60, 60, Color.MAGENTA));
		shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("StickerpathList", stickers));
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		// The new sticker is drawn at the view's centre, over the collage.
		assertEquals(Color.MAGENTA, draw().getPixel((int) x, (int) y));

		longPress(x, y);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		// Item 0 of the dialog shown on a long press removes the sticker, so the centre is no
		// longer magenta.
		shadowOf(dialog).clickOnItem(0);
		assertNotEquals(Color.MAGENTA, draw().getPixel((int) x, (int) y));
	}

	@Test
	public void drawMakesStrokesThatUndoAndRedo() {
		click(R.id.imageViewDrawFreehand);
		// The brush size button closes the panel the draw button opened.
		click(R.id.imageViewBrushSize);
		// An empty colorRelative shows the panel is closed.
		assertEquals(0, ((ViewGroup) activity.findViewById(R.id.colorRelative)).getChildCount());
		RectF cell = cell(0).getBounds();
		float x = cell.centerX(), y = cell.centerY();
		// A 60-pixel stroke through the cell's centre, from x - 30 to x + 30.
		drag(x - 30, y, 60);
		int brush = draw().getPixel((int) x, (int) y);
		assertNotEquals(COLORS[0], brush);

		click(R.id.imageViewUndoClick);
		// Undo removes the stroke, and redo brings back exactly the same colour.
		assertEquals(COLORS[0], draw().getPixel((int) x, (int) y));
		click(R.id.imageViewRedoClick);
		assertEquals(brush, draw().getPixel((int) x, (int) y));

		// With the bar closed again a drag moves the photo instead of drawing.
		click(R.id.imageViewDrawFreehand);
		float photoX = cell(0).getCenterX();
		drag(x, y + 40, 20);
		assertEquals(photoX + 20, cell(0).getCenterX(), 0.5f);
	}

	@Test
	public void aLayerAddedToTheImagesGetsALayerEntry() {
		Bitmap photo = cell(0).getBitmap();
		view.addSticker(new BaseImageLayer(photo, activity.getResources()));
		view.addSticker(new BaseImageLayer(photo, activity.getResources()));
		assertEquals(2, view.getLayersCount());
		assertEquals(5, view.getImages().size());
	}

	@Test
	public void saveWritesTheCollageWithoutTheSelectionMarks() {
		GridFrameObject cell = cell(0);
		// Selecting a cell first puts its marks on screen, which the saved picture must leave out.
		longPress(cell.getBounds().centerX(), cell.getBounds().centerY());
		click(R.id.image_view_save);
		// Idling lets the save work and its toast run before the files are listed.
		idle();

		File[] saved = ImageSaver.getSaveDirectory().listFiles();
		assertEquals(1, saved.length);
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
		assertEquals(activity.getString(R.string.image_successfully_save_to_gallery), ShadowToast.getTextOfLatestToast());
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved picture has the view's size, so the cell bounds can be sampled in it directly.
		assertEquals(view.getWidth(), picture.getWidth());
		assertEquals(view.getHeight(), picture.getHeight());
		RectF bounds = cell.getBounds();
		assertEquals(Color.RED, picture.getPixel((int) bounds.centerX(), (int) bounds.centerY()));
		// Two pixels in from the selected cell's right edge, next to its handle, the picture still
		// shows the photo's red.
		assertEquals(Color.RED, picture.getPixel((int) bounds.right - 2, (int) bounds.centerY()));
	}

	/**
	 * The view holds count cells: the first two placed as in the layout, on the square collage
	 * centred in the view, each inset by the starting spacing of 10.
	 */
	private void assertCells(int count, RectF... layout) {
		// Worked example for a 480 x 800 view: side 480 and top 160, so layout (.5, 0, 1, .5)
		// gives left 250, top 170, right 470 and bottom 390; a tolerance of 1 absorbs rounding
		// such as .333.
		assertEquals(count, view.getImages().size());
		float side = view.getWidth(), top = (view.getHeight() - side) / 2;
		for (int i = 0; i < layout.length; i++) {
			RectF cell = cell(i).getBounds();
			assertEquals(layout[i].left * side + 10, cell.left, 1);
			assertEquals(top + layout[i].top * side + 10, cell.top, 1);
			assertEquals(layout[i].right * side - 10, cell.right, 1);
			assertEquals(top + layout[i].bottom * side - 10, cell.bottom, 1);
		}
	}

	private GridFrameObject cell(int i) {
		// Every entry is a cell as long as no layer has been added.
		return (GridFrameObject) view.getImages().get(i);
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private void clickText(int text) {
		List<View> found = new ArrayList<View>();
		// Searches the activity's window for views whose text matches and clicks the first; with
		// no match get(0) throws.
		activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) found, activity.getString(text),
				View.FIND_VIEWS_WITH_TEXT);
		((TextView) found.get(0)).performClick();
		idle();
	}

	private void longPress(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Holding down for a second of main-looper time goes past the long-press timeout before
		// the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(MotionEvent.ACTION_UP, x, y);
		idle();
	}

	private void drag(float x, float y, float dx) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Two moves, half the distance and then the full distance, all on one row, so the view
		// sees movement in steps.
		touch(MotionEvent.ACTION_MOVE, x + dx / 2, y);
		touch(MotionEvent.ACTION_MOVE, x + dx, y);
		touch(MotionEvent.ACTION_UP, x + dx, y);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		// A single-pointer event with meta state 0, recycled after dispatch because obtain takes
		// it from a pool.
		MotionEvent event = MotionEvent.obtain(downTime, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private Bitmap draw() {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String writePng(int width, int height, int color) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		// A unique temp file in the app's cache; lossless PNG keeps the colour exact for pixel
		// checks.
		File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}
}
