/*
 * Drives the mirror camera screen end to end under Robolectric with native graphics. start()
 * registers two fake cameras and fires the preview surface callbacks, deliver() pushes synthetic
 * NV21 frames through the shadow camera's preview callback, and tap() sends real touch events
 * through the window. Assertions read the composited bitmap of PreviewViewUsingPath and compare it
 * with colours converted by ImageSaver.decodeFrame, so the expected values follow the app's own
 * YUV-to-ARGB conversion. The first test walks through the front camera, the back camera and
 * saving. The others cover a shot taken before any frame, and a camera that refuses auto focus or
 * is held elsewhere.
 */
package com.km.photomirrorscamerareflections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.km.capture.HorizontalMirror;
import com.km.capture.MirrorConfig;
import com.km.photomirrorscamerareflections.camera_view.PreviewViewUsingPath;
import com.km.photomirrorscamerareflections.utils.ImageSaver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * The mirror camera on a phone with a back and a front camera (ids 0 and 1). The screen is
 * 320x470 and the preview 320x240; the frame's triangles fill x 1 to 318, y 75 to 374 and meet at
 * (160, 224).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureScreenTest {

	/** Y, U and V of the colours the frames carry. */
	static final int[] RED = { 82, 90, 240 }, BLUE = { 41, 240, 110 }, GREEN = { 145, 54, 34 },
			WHITE = { 235, 128, 128 };

	/**
	 * Set by start() and read by every helper, so each test must call start() before using them.
	 */
	CaptureScreen screen;

	/** A 320x240 NV21 frame whose columns left of split have the first colour. */
	static byte[] frame(int split, int[] first, int[] second) {
		// NV21 holds a full-size Y plane of 320*240 bytes, followed by interleaved V and U bytes
		// at quarter resolution, 320*240/2 bytes, for 115200 in all.
		byte[] nv21 = new byte[320 * 240 * 3 / 2];
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 320; x++) {
				int[] c = x < split ? first : second;
				// Each 2x2 block shares one chroma pair at chroma row y/2 and even column x&~1.
				// For example, x=189, y=3 writes at 76800+320+188. Because the split is even, the
				// two columns of a block never straddle the split.
				int uv = 320 * 240 + (y / 2) * 320 + (x & ~1);
				nv21[y * 320 + x] = (byte) c[0];
				// NV21 stores V before U, so the third component comes first.
				nv21[uv] = (byte) c[2];
				nv21[uv + 1] = (byte) c[1];
			}
		}
		return nv21;
	}

	Camera camera() throws Exception {
		// The field is private, so reflection reads the Camera instance the screen itself opened.
		Field camera = CaptureScreen.class.getDeclaredField("camera");
		camera.setAccessible(true);
		return (Camera) camera.get(screen);
	}

	/** Hands the frame to the open camera's preview callback and lets the screen draw it. */
	void deliver(byte[] frame) throws Exception {
		// The shadow calls the callback the screen registered on that camera. The idle then runs
		// the drawing the screen posts to the main looper.
		shadowOf(camera()).invokePreviewCallback(frame);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the screen and its preview surface. */
	ActivityController<CaptureScreen> start() {
		// The front camera's frames are turned half a turn, the back camera's a quarter turn.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		front.orientation = 180;
		// Camera ids 0 and 1 are what Camera.open(int) resolves against in the shadow.
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamera.addCameraInfo(1, front);
		// Runs AsyncTask work inline on the calling thread, so processing is finished before any
		// assertion looks at the result.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		// setup() takes the activity through create, start, resume and visible.
		ActivityController<CaptureScreen> controller = Robolectric.buildActivity(CaptureScreen.class).setup();
		screen = controller.get();
		SurfaceView surface = screen.findViewById(R.id.camerapreview);
		// Robolectric creates no real surface, so each registered SurfaceHolder callback is called
		// by hand with the 320x470 screen size. This lets the screen's surface code run as it
		// would on a device.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
			callback.surfaceChanged(surface.getHolder(), 0, 320, 470);
		}
		return controller;
	}

	/** Taps the view through the window, as a finger does. */
	void tap(int id) {
		View view = screen.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// The centre of the view in window coordinates. Dispatching through the decor view lets
		// normal hit-testing choose the target, so a hidden view receives no tap.
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		View window = screen.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The picture has the colour (Y, U, V) at each point, given as x and y in turn. */
	static void assertColour(Bitmap picture, int[] colour, int... points) {
		int[] argb = new int[1];
		// Builds a one-pixel NV21 image (Y, then V, then U) and converts it with the app's own
		// decoder, which gives the exact ARGB to expect. The hex strings make a failing pixel
		// readable.
		ImageSaver.decodeFrame(argb, new byte[] { (byte) colour[0], (byte) colour[2], (byte) colour[1] }, 1, 1);
		for (int i = 0; i < points.length; i += 2) {
			assertEquals("at " + points[i] + "," + points[i + 1], Integer.toHexString(argb[0]),
					Integer.toHexString(picture.getPixel(points[i], points[i + 1])));
		}
	}

	/**
	 * The three flags give the visibility of the take button, the cancel and done bar, and the
	 * save button. The states seen are: take only for the live preview, cancel and done for a
	 * frozen shot, and save only once both pairs are done.
	 */
	void assertShown(boolean take, boolean cancelAndDone, boolean save) {
		assertEquals(take, screen.findViewById(R.id.takepicture).getVisibility() == View.VISIBLE);
		assertEquals(cancelAndDone, screen.findViewById(R.id.linearLayoutBottom).getVisibility() == View.VISIBLE);
		assertEquals(save, screen.findViewById(R.id.save).getVisibility() == View.VISIBLE);
	}

	@Test
	public void framesFillTheLeftAndRightPairThenTheTopAndBottomPairAndSaveAddsThePictureToTheGallery()
			throws Exception {
		start();
		PreviewViewUsingPath preview = screen.findViewById(R.id.imageViewTransparentPreviewPath);
		assertShown(true, false, false);
		// The screen draws, and so places its square, before the first frame comes.
		assertEquals(0, preview.getFinalBitmap().getPixel(160, 224));

		// Front camera: the left triangle shows the left of the picture, the right one its mirror.
		deliver(frame(188, RED, BLUE));
		// With the front camera set to 180 degrees, the frame's blue columns (188 and up) land at
		// the outer points x 10 and 310, and its red columns at x 40 and 280. Each pair is
		// symmetric about x 160.
		assertColour(preview.getFinalBitmap(), BLUE, 10, 224, 310, 224);
		assertColour(preview.getFinalBitmap(), RED, 40, 224, 280, 224);
		// Point (160, 100) lies in the top triangle, which stays empty until the back camera fills
		// it.
		assertEquals(0, preview.getFinalBitmap().getPixel(160, 100));

		tap(R.id.takepicture);
		assertShown(false, true, false);
		// Cancel drops the frozen shot and returns to the live preview.
		tap(R.id.cancel);
		assertShown(true, false, false);
		// The swapped colours show that the preview keeps following new frames after a cancel.
		deliver(frame(188, BLUE, RED));
		assertColour(preview.getFinalBitmap(), RED, 10, 224, 310, 224);

		// The shot freezes as it was shown, and Done goes on to the back camera.
		tap(R.id.takepicture);
		assertColour(preview.getFinalBitmap(), RED, 10, 224, 310, 224);
		assertColour(preview.getFinalBitmap(), BLUE, 40, 224, 280, 224);
		// Taken again before a new frame comes, the shot is turned as before.
		tap(R.id.cancel);
		tap(R.id.takepicture);
		assertColour(preview.getFinalBitmap(), RED, 10, 224, 310, 224);
		// Done keeps the left-right pair and moves on to the back camera.
		tap(R.id.done);
		assertShown(true, false, false);

		// Back camera: the top triangle shows the top of the picture, the bottom one its mirror.
		deliver(frame(192, GREEN, WHITE));
		// With the back camera at 90 degrees, the column split at 192 becomes a row split. Green
		// shows at the outer y 100 and its mirror y 347, white at y 200 and 247; each pair sums to
		// 447, so they are symmetric about y 223.5.
		assertColour(preview.getFinalBitmap(), GREEN, 160, 100, 160, 347);
		assertColour(preview.getFinalBitmap(), WHITE, 160, 200, 160, 247);
		// The left-right pair taken with the front camera stays in place.
		assertColour(preview.getFinalBitmap(), RED, 10, 224, 310, 224);

		tap(R.id.takepicture);
		assertShown(false, true, false);
		tap(R.id.done);
		// Once both pairs are done, only save remains.
		assertShown(false, false, true);

		// Saved: the square alone, listed by the gallery.
		tap(R.id.save);
		assertEquals(screen.getString(R.string.photo_saved_sucessfully_to_gallary),
				ShadowToast.getTextOfLatestToast());
		Cursor gallery = screen.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, null, null, null);
		// Exactly one row means this save inserted a single image.
		assertEquals(1, gallery.getCount());
		gallery.moveToFirst();
		Bitmap saved = BitmapFactory.decodeStream(screen.getContentResolver().openInputStream(
				ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getLong(0))));
		gallery.close();
		// The saved picture is only the frame region, y 75 to 374, so screen points move up by 75.
		// For example, (10, 224) becomes (10, 149) and (160, 347) becomes (160, 272).
		assertEquals(300, saved.getHeight());
		assertColour(saved, RED, 10, 149, 310, 149);
		assertColour(saved, GREEN, 160, 25, 160, 272);

		// After a tall picture the square frame is clipped from the left edge again.
		Bitmap square = preview.getBitmap();
		// A 100x300 bitmap is narrower than the square and shifts the fit. Putting the square back
		// must reset the offset, so red shows at x 10 again.
		preview.setBitmap(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888));
		preview.getFinalBitmap();
		preview.setBitmap(square);
		assertColour(preview.getFinalBitmap(), RED, 10, 224);
	}

	@Test
	public void aShotTakenBeforeAnyFrameLeavesTheBackCameraToFillTopAndBottom() throws Exception {
		// As on a first start: no frame and no left-right mirror yet.
		MirrorConfig.maskBitmap = null;
		// Both statics are cleared before start() so the screen starts with no stored mask and no
		// right bounds.
		HorizontalMirror.rightBounds = null;
		start();
		tap(R.id.takepicture);
		// Take and done with no frame delivered must still hand over to the back camera.
		tap(R.id.done);
		PreviewViewUsingPath preview = screen.findViewById(R.id.imageViewTransparentPreviewPath);
		deliver(frame(192, GREEN, WHITE));
		assertColour(preview.getFinalBitmap(), GREEN, 160, 100, 160, 347);
		tap(R.id.takepicture);
		// The frozen shot keeps the same top and bottom arrangement as the live frame it froze.
		assertColour(preview.getFinalBitmap(), GREEN, 160, 100, 160, 347);
		assertColour(preview.getFinalBitmap(), WHITE, 160, 200, 160, 247);
	}

	/** A fixed-focus camera, which refuses auto focus, and which another app may hold. */
	@Implements(Camera.class)
	public static class FixedFocusCamera extends ShadowCamera {
		static boolean busy;

		@Implementation
		protected static Camera open(int id) {
			// Fails the way a busy camera service does, so the screen's handling of a failed open
			// is exercised.
			if (busy)
				throw new RuntimeException("Fail to connect to camera service");
			return ShadowCamera.open(id);
		}

		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters parameters = super.getParameters();
			// Reports fixed focus, so the screen sees a camera without auto focus.
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
			return parameters;
		}

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			// Rejects any parameters that ask for auto focus, so the screen must recover and apply
			// the camera's own parameters.
			if (parameters.getFocusMode().equals(Camera.Parameters.FOCUS_MODE_AUTO))
				throw new RuntimeException("setParameters failed");
			super.setParameters(parameters);
		}
	}

	/**
	 * The small w200dp-h200dp screen leaves no preview size that fits it.
	 */
	@Test
	@Config(shadows = FixedFocusCamera.class, qualifiers = "w200dp-h200dp")
	public void aFailingCameraLeavesTheScreenRunningAndPauseStopsTheOrientationSensor() throws Exception {
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		// Adds an accelerometer so the screen has an orientation sensor to register with. The
		// listener count then tracks pause and resume.
		sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// No preview size fits the screen, and auto focus is refused: the camera's own parameters
		// are applied.
		ActivityController<CaptureScreen> controller = start();
		// The preview still runs despite both refusals.
		assertTrue(shadowOf(camera()).isPreviewing());
		assertEquals(1, sensors.getListeners().size());
		controller.pause();
		assertEquals(0, sensors.getListeners().size());
		controller.resume();
		assertEquals(1, sensors.getListeners().size());

		// Held by another app: the camera stays closed and the screen says so.
		FixedFocusCamera.busy = true;
		// Cancel makes the screen open the camera again. Open now throws, and the screen shows
		// camera_unavailable instead of crashing.
		screen.onClick(screen.findViewById(R.id.cancel));
		assertEquals(screen.getString(R.string.camera_unavailable), ShadowToast.getTextOfLatestToast());
	}
}
