/*
 * Runs a two-pass mirror capture: the camera preview shows on a SurfaceView while a
 * PreviewViewUsingPath overlay, layered above it, holds the frame bitmap and mirror paths built
 * from MirrorConfig points. Surface callbacks open, size and start the camera. Each take-picture
 * press draws a rotated copy of MirrorConfig.maskBitmap into two paths (pieces 1 and 3, or 2 and
 * 4) and releases the camera; cancel undoes that half and reopens the camera, and done either
 * moves to camera 0 for the second half or shows the save button. cameraId, mirrorDone and the
 * paths list carry the state between these steps, and SaveImageTask writes the composed bitmap to
 * the gallery.
 */
package com.km.photomirrorscamerareflections;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dexati.adclient.AdClient;
import com.km.capture.MirrorConfig;
import com.km.photomirrorscamerareflections.camera_view.PreviewViewUsingPath;
import com.km.photomirrorscamerareflections.utils.ImageSaver;
import com.km.photomirrorscamerareflections.utils.ProgressHelper;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CaptureScreen extends Activity implements PreviewCallback,
		SurfaceHolder.Callback {

	private boolean previewRunning = false;
	private LayoutInflater inflater = null;

	private PreviewViewUsingPath previewView;
	private Display display;
	private Point screenSize;
	private MirrorConfig shapeData;
	/**
	 * Compared against in onPreviewFrame; a frame whose bytes equal it is not processed.
	 */
	byte[] lastFrame;

	private Camera camera;
	private Parameters cameraParameters;
	Size cameraPreviewSize;
	/**
	 * Holds one int per preview pixel; it is reallocated each time the preview size is read, e.g.
	 * 640x480 gives 307,200 entries.
	 */
	int[] previewPixels;

	/**
	 * Starts at 1, the front camera here; openCamera forces it to 0 when the device does not have
	 * exactly two cameras, and done moves it to 0 for the second half.
	 */
	int cameraId = 1;
	private OrientationEventListener orientationListener;
	private Size previewSize;
	private SurfaceView previewSurface;
	private SurfaceHolder previewHolder;
	/**
	 * Static, so the last computed display orientation is shared by every instance of this
	 * activity.
	 */
	private static int lastDisplayRotation = 0;
	ImageView takePictureButton;
	LinearLayout saveButtonLayout;
	LinearLayout bottomLayout;
	/**
	 * Bitmap-to-screen scale factors written by mapRectToPreview and read by buildPaths, so the
	 * mapping must run before path points are scaled.
	 */
	private float scaleX;
	private float scaleY;
	Bitmap capturedBitmap;

	// mirror paths, one per piece of the frame
	private ArrayList<Path> paths = new ArrayList<>();

	/**
	 * Fits a preview of the given aspect ratio to the screen width and centres it vertically; for
	 * a 1080x1920 screen and 480x640 the ratio is 0.75, the height 1440 and the top margin 240,
	 * giving (0, 240, 1080, 1680).
	 */
	void calculatePreviewRect(int widthPreviewResolution,
			int heightPreviewResolution) {
		float ratio = (widthPreviewResolution * 1.0f)
				/ (heightPreviewResolution * 1.0f);

		float scaledWidth = (screenSize.x * 1.0f);
		float scaledHeight = scaledWidth / ratio;
		RectF rectToBeScaled = new RectF();

		// The Rect below is built from left and top plus the scaled size, so the right and bottom
		// fields are not read.
		rectToBeScaled.top = (screenSize.y - scaledHeight) / 2f;
		rectToBeScaled.bottom = (screenSize.y - scaledHeight) / 2f;
		// If the width fit is taller than the screen, the fit switches to height and centres
		// horizontally: ratio 0.5 on 1080x1920 gives 2160 tall, so the height becomes 1920, the
		// width 960 and the left margin 60.
		if (scaledHeight > (1.0f * screenSize.y)) {
			scaledHeight = screenSize.y;
			scaledWidth = (1.0f * screenSize.y) * ratio;
			rectToBeScaled.left = (screenSize.x - scaledWidth) / 2f;
			rectToBeScaled.right = (screenSize.x - scaledWidth) / 2f;
			rectToBeScaled.top = 0;
			rectToBeScaled.bottom = 0;
		}

		Rect scaledRect = new Rect((int) (rectToBeScaled.left),
				(int) (rectToBeScaled.top),
				(int) (scaledWidth + rectToBeScaled.left),
				(int) (scaledHeight + rectToBeScaled.top));
	}

	/**
	 * Combines the display rotation with the sensor orientation reported for cameraId to get the
	 * preview rotation, then applies it through setDisplayOrientation looked up by reflection;
	 * reflection failures are only printed and the value is still stored.
	 */
	void setCameraDisplayOrientation(Activity activity,
			int cameraId, android.hardware.Camera camera) {
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		int result = 0;

		// Front cameras are mirrored, so the sum is negated: sensor 270 at ROTATION_0 gives 270,
		// then (360 - 270) % 360 = 90. Back cameras subtract instead: sensor 90 at ROTATION_90
		// gives 0.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (info.orientation + degrees) % 360;
			result = (360 - result) % 360;
		} else {
			result = (info.orientation - degrees + 360) % 360;
		}

		Method setDisplayOrientation = null;
		// The preview is stopped before the change and not restarted here; surfaceChanged starts
		// it again.
		camera.stopPreview();
		try {
			setDisplayOrientation = Camera.class.getMethod("setDisplayOrientation", new Class[] { int.class });
			setDisplayOrientation.invoke(camera, new Object[] { Integer.valueOf(result) });
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		lastDisplayRotation = result;
	}

	/**
	 * @param info
	 *            : camera whose rotation relative to the current display
	 *            rotation is computed
	 * @return rotation in degrees
	 */
	public int getCameraRotation(Camera.CameraInfo info) {
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		// Unlike setCameraDisplayOrientation, the front-camera sum is not negated: sensor 270 at
		// ROTATION_90 returns 0, while a back camera with sensor 90 at ROTATION_270 returns 180.
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			return (degrees + info.orientation) % 360;
		}
		return (info.orientation - degrees + 360) % 360;
	}

	/**
	 * Set true once buildPaths has filled paths.
	 */
	boolean pathsReady = false;

	/**
	 * Set by done on a single-camera device after the first half; from then on capture, cancel and
	 * done treat camera 0 as working on pieces 2 and 4 and the top mirror.
	 */
	boolean mirrorDone = false;

	/**
	 * Builds the mirror paths of the current frame, mapped to the preview.
	 */
	final void buildPaths() {
		// The loop runs once per anchor point of the first frame and reads the mirror outline with
		// the same index, so pathPoints must have at least as many pieces.
		float[][] shapePoints = shapeData
				.getFramePoints(MirrorConfig.frameResIds[0]);

		// path used to create mirror
		float[][][] pathPoints = MirrorConfig
				.getMirrorPoints(MirrorConfig.frameResIds[0]);

		// shapeCounter always equals i + 1, so piece i is read at index shapeCounter - 1.
		int shapeCounter = 1;

		for (int i = 0; i < shapePoints.length; i++) {

			final Path path = new Path();

			float cx = shapePoints[shapeCounter - 1][0];
			float cy = shapePoints[shapeCounter - 1][1];

			// With a zero offset the rect is a single point; the mapping needs previewView's
			// bitmap loaded, since the scale comes from its size.
			float offset = 0 / 2f;
			RectF rect = new RectF(cx - offset, cy - offset, cx + offset, cy
					+ offset);

			// also updates scaleX and scaleY
			rect = mapRectToPreview(screenSize, rect);

			// Only the first point of a piece starts a subpath; the branch below clears the flag,
			// so every later point draws a line, and the path is left open.
			boolean isMoveTo = true;

			// path mapping
			float[][] piece = pathPoints[shapeCounter - 1];

			for (int j = 0; j < piece.length; j++) {

				if (isMoveTo) {

					if (isMoveTo == false)
						isMoveTo = true;
					else
						isMoveTo = false;

					// Each point is scaled from frame-bitmap to screen pixels and shifted by the
					// preview margins: (100, 50) with scale 2, bounds left 40 and top 0 maps to
					// (240, 100).
					path.moveTo(piece[j][0] * scaleX
							+ previewView.previewBounds.left, piece[j][1]
							* scaleY + previewView.previewBounds.top);
				} else {
					path.lineTo(piece[j][0] * scaleX
							+ previewView.previewBounds.left, piece[j][1]
							* scaleY + previewView.previewBounds.top);
				}

			}

			// Paths are appended in piece order (piece n at index n - 1); a second call appends
			// another set after the first.
			paths.add(path);
			shapeCounter++;
		}
		pathsReady = true;
	}

	/**
	 * The callback is cleared before stopping, so no frame reaches onPreviewFrame from a released
	 * camera; once camera is null, a further call does nothing.
	 */
	private void releaseCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
			previewRunning = false;
		}
	}

	/**
	 * Opens cameraId, sizes the pixel buffer, sets the display orientation (which stops the
	 * preview) and registers for frames; surfaceChanged starts the preview afterwards.
	 */
	private void openCamera() {
		// Any device without exactly two cameras falls back to id 0, so id 1 is used only when two
		// exist.
		if (Camera.getNumberOfCameras() != 2) {
			cameraId = 0;
		}
		try {
			camera = Camera.open(cameraId);

			cameraParameters = camera.getParameters();
			cameraPreviewSize = cameraParameters.getPreviewSize();
			previewPixels = null;
			previewPixels = new int[cameraPreviewSize.width
					* cameraPreviewSize.height];

			setCameraDisplayOrientation(this, cameraId, this.camera);

			camera.setPreviewCallback(this);

		} catch (Exception fallbackEx) {
			if (camera != null)
				camera.release();
			camera = null;
			Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Picks the supported size with the largest area inside the bounds, or null if none fits; ties
	 * keep the earlier size. For bounds 1920x1080 and sizes 1280x720, 1920x1080 and 2560x1440 it
	 * returns 1920x1080.
	 */
	private static Size findBestPreviewSize(int maxWidth, int maxHeight,
			Parameters parameters) {
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		Size bestFit = null;
		for (Size size : sizes) {
			if (size.width <= maxWidth && size.height <= maxHeight) {
				if (bestFit == null) {
					bestFit = size;
				} else {
					int bestFitPixels = bestFit.width * bestFit.height;
					int newPixels = size.width * size.height;
					if (newPixels > bestFitPixels) {
						bestFit = size;
					}
				}
			}
		}
		return bestFit;
	}

	/**
	 * Uses Display.getSize and, where that method does not exist, the older getWidth and
	 * getHeight.
	 */
	@Deprecated
	@SuppressLint("NewApi")
	private static Point getScreenSize(Display display) {
		Point p = new Point();
		try {
			display.getSize(p);
		} catch (java.lang.NoSuchMethodError e) {
			p.x = display.getWidth();
			p.y = display.getHeight();
		}
		return p;
	}

	/**
	 * @param maskBitmap
	 *            : bitmap drawn into the mirror paths
	 * @param piece
	 *            : index of the first mirror path to draw
	 */
	private void applyReflectionOverlay(Bitmap maskBitmap, int piece) {
		// Runs twice: the first pass draws the start piece (1 or 2), then piece advances to its
		// partner (1 to 3, 2 to 4) and the second pass draws that one with the same bitmap; paths
		// must already hold at least piece + 2 entries.
		for (int i = 0; i < 2; i++) {
			if (piece == 3) {
				previewView.setMirrorLayer(maskBitmap,
						paths.get(piece - 1), piece);
			} else {
				if (piece == 1) {

					previewView.setMirrorLayer(maskBitmap,
							paths.get(piece - 1), piece);

				} else if ((piece == 4)) {
					previewView.setMirrorLayer(maskBitmap,
							paths.get(piece - 1), piece);
				} else if (piece == 2) {
					previewView.setMirrorLayer(maskBitmap,
							paths.get(piece - 1), piece);
				}
			}
			showingOverlay = false;

			if (piece == 1) {
				piece = 3;
			}
			if (piece == 2) {
				piece = 4;
			}
		}
		// After the loop piece is 3 or 4: a start of 1 switches off the left crop and mirror, a
		// start of 2 the top ones.
		if (piece == 3) {
			previewView.leftCrop = false;
			previewView.leftEnabled = false;
		} else {
			if (piece == 4) {
				previewView.topCrop = false;
				previewView.topEnabled = false;
			}
		}
		previewView.invalidate();

	}

	/**
	 * The pair (1, 3) becomes the left mirror and enables only the left half; every other pair
	 * goes to the top mirror and enables only the top. Both draw capturedBitmap into the paths at
	 * index piece - 1.
	 */
	void drawReflectionPair(Bitmap bitmap, int firstPiece, int secondPiece) {
		if (firstPiece == 1 && secondPiece == 3) {

			previewView.setLeftMirror(capturedBitmap, paths.get(firstPiece - 1),
					paths.get(secondPiece - 1));
			previewView.topEnabled = false;
			previewView.leftEnabled = true;
		} else {
			previewView.setTopMirror(capturedBitmap, paths.get(firstPiece - 1),
					paths.get(secondPiece - 1));
			previewView.topEnabled = true;
			previewView.leftEnabled = false;
		}
		previewView.invalidate();
	}

	/**
	 * Decodes with dithering as RGB_565 (two bytes per pixel, no alpha); inscale chooses density
	 * scaling. Errors are logged and null is returned.
	 */
	private Bitmap loadBitmap(int resId, boolean inscale) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDither = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;

			if (inscale) {
				options.inScaled = true;
			} else {
				options.inScaled = false;
			}
			bitmap = BitmapFactory.decodeResource(getResources(), resId,
					options);
		} catch (Exception e) {
			Log.v("KM", "Error Getting Bitmap ", e);
		}
		return bitmap;
	}

	/**
	 * Dispatches on the clicked view's id to the capture, cancel, done and save steps; other ids
	 * are ignored.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.takepicture:

			// The front camera's capture fills pieces 1 and 3.
			if (cameraId == 1) // if front camera
			{

				if (MirrorConfig.maskBitmap != null
						&& MirrorConfig.maskBitmap.isRecycled() == false) {
					Matrix matrix = new Matrix();
					matrix.postRotate(MirrorConfig.frameRotation);
					// Each press overlays a copy of the static maskBitmap rotated by
					// MirrorConfig.frameRotation; maskBitmap itself stays as the frame came.
					applyReflectionOverlay(Bitmap.createBitmap(
							MirrorConfig.maskBitmap, 0, 0,
							MirrorConfig.maskBitmap.getWidth(),
							MirrorConfig.maskBitmap.getHeight(), matrix, true), 1);
				}
				takingPicture = true;

				takePictureButton.setVisibility(View.GONE);
				saveButtonLayout.setVisibility(View.GONE);
				bottomLayout.setVisibility(View.VISIBLE);
			} else
			{
				// With two cameras, the back camera fills pieces 2 and 4, as does a single camera
				// after its first pass; otherwise camera 0 is on the first half and uses pieces 1
				// and 3.
				if (Camera.getNumberOfCameras() == 2 || mirrorDone == true) {

					if (MirrorConfig.maskBitmap != null
							&& MirrorConfig.maskBitmap.isRecycled() == false) {
						Matrix matrix = new Matrix();
						matrix.postRotate(MirrorConfig.frameRotation);
						applyReflectionOverlay(Bitmap.createBitmap(
								MirrorConfig.maskBitmap, 0, 0,
								MirrorConfig.maskBitmap.getWidth(),
								MirrorConfig.maskBitmap.getHeight(), matrix,
								true), 2);
					}
					takingPicture = true;
					takePictureButton.setVisibility(View.GONE);
					saveButtonLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
				} else {
					if (MirrorConfig.maskBitmap != null
							&& MirrorConfig.maskBitmap.isRecycled() == false) {
						Matrix matrix = new Matrix();
						matrix.postRotate(MirrorConfig.frameRotation);
						applyReflectionOverlay(Bitmap.createBitmap(
								MirrorConfig.maskBitmap, 0, 0,
								MirrorConfig.maskBitmap.getWidth(),
								MirrorConfig.maskBitmap.getHeight(), matrix,
								true), 1);
					}

					takingPicture = true;
					takePictureButton.setVisibility(View.GONE);
					saveButtonLayout.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.VISIBLE);
				}
			}
			// Releasing the camera leaves the overlay frozen until cancel or done reopens it.
			releaseCamera();

			break;
		case R.id.cancel:
			// Undoes the half the last capture drew, using the same camera and mirrorDone test as
			// the capture.
			if (cameraId == 1) {
				previewView.resetLeft();
			} else {
				if (cameraId == 0) {
					if (Camera.getNumberOfCameras() == 2 || mirrorDone == true)
						previewView.resetTop();
					else
						previewView.resetLeft();
				}
			}

			releaseCamera();
			takingPicture = false;
			// reopen the camera and continue the preview
			openCamera();
			// surfaceChanged ignores its arguments and uses previewHolder, so null and zeros are
			// enough to reconfigure and restart the preview.
			surfaceChanged(null, 0, 0, 0);

			takePictureButton.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
			break;
		case R.id.done:
			// Front half accepted: the view switches to camera 0 and reopens it for the second
			// half.
			if (cameraId == 1)
			{

				cameraId = 0;
				releaseCamera();
				takingPicture = false;
				// reopen the camera and continue the preview
				openCamera();
				surfaceChanged(null, 0, 0, 0);

				takePictureButton.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.GONE);
				saveButtonLayout.setVisibility(View.GONE);
			} else {
				// Both halves are done, so only the save button is shown.
				if (Camera.getNumberOfCameras() == 2 || mirrorDone == true)
				{
					takePictureButton.setVisibility(View.GONE);
					bottomLayout.setVisibility(View.GONE);
					saveButtonLayout.setVisibility(View.VISIBLE);
				} else
				{

					// Single camera, first half accepted: camera 0 is reopened, and mirrorDone
					// makes the next capture fill pieces 2 and 4.
					cameraId = 0;
					releaseCamera();
					takingPicture = false;
					// reopen the camera and continue the preview
					openCamera();
					surfaceChanged(null, 0, 0, 0);
					mirrorDone = true;
					takePictureButton.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.GONE);
					saveButtonLayout.setVisibility(View.GONE);
				}
			}

			break;

		case R.id.save:
			// Saving runs off the UI thread in SaveImageTask.
			new SaveImageTask().execute();
			break;
		default:
			break;
		}

	}

	boolean isTablet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture_screen);
		isTablet= getResources().getBoolean(R.bool.isTablet);
		previewSurface = (SurfaceView) findViewById(R.id.camerapreview);
		previewHolder = previewSurface.getHolder();
		previewHolder.addCallback(this);
		previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// extracts the view
		inflater = LayoutInflater.from(getBaseContext());
		final View stackHolder = inflater.inflate(
				R.layout.overlapping_view_path, null);

		// getting path based previewViewCanvas
		this.addContentView(stackHolder, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The overlay added by addContentView sits above the camera SurfaceView, so the mirror
		// drawing covers the live preview.
		previewView = (PreviewViewUsingPath) stackHolder
				.findViewById(R.id.imageViewTransparentPreviewPath);
		previewView.setVisibility(View.VISIBLE);

		takePictureButton = (ImageView) findViewById(R.id.takepicture);
		saveButtonLayout = (LinearLayout) findViewById(R.id.save);
		bottomLayout = (LinearLayout) findViewById(R.id.linearLayoutBottom);

		display = ((WindowManager) getSystemService(WINDOW_SERVICE))
				.getDefaultDisplay();
		screenSize = getScreenSize(display);

		shapeData = new MirrorConfig();

		// allows orientation
		if (orientationPreference == 0) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {

			// orientationPreference starts at 1, so with the field as initialised this branch
			// requests portrait.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// The frame bitmap is loaded only for a non-zero first frame id; mapRectToPreview, and
		// through it buildPaths, read its size.
		if (MirrorConfig.frameResIds[0] != 0) {
			previewView.setBitmap(loadBitmap(MirrorConfig.frameResIds[0], true));
			previewView.invalidate();
		}
		if(AdClient.isAdReady(getApplication()))
		{
			AdClient.showAd();
		}
	}

	@Override
	protected void onDestroy() {
		// maskBitmap is static and shared, so it is recycled and nulled; capture checks both null
		// and isRecycled before using it.
		previewView.recycle();
		if (MirrorConfig.maskBitmap != null) {
			MirrorConfig.maskBitmap.recycle();
			MirrorConfig.maskBitmap = null;
		}
		if (capturedBitmap != null) {
			capturedBitmap.recycle();
			capturedBitmap = null;
		}
		System.gc();
		super.onDestroy();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Frames byte-equal to lastFrame are skipped; clearing canProcessFrame lets only one
		// CaptureImageTask start, and frames are dropped while it stays false.
		if (!Arrays.equals(data, lastFrame)) {
			try {
				if (canProcessFrame) {
					canProcessFrame = false;

					new CaptureImageTask(this, data).execute();

				}

			} catch (Exception e) {
				if (this.camera != null) {
					this.camera.release();
					this.camera = null;
				}
				if (camera != null) {
					camera.release();
				}
				surfaceDestroyed(null);
				surfaceCreated(null);
				surfaceChanged(null, 0, 0, 0);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Created while the activity is constructed, so it uses that thread's looper and passes its
	 * messages to CaptureMessageHandler with this activity.
	 */
	Handler handler = new Handler(new CaptureMessageHandler(this));

	@Override
	protected void onResume() {

		// The listener is created once and reused across resumes; it is enabled only when
		// orientation can be detected.
		if (orientationListener == null) {
			orientationListener = new OrientationTracker(this, this,
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		if (orientationListener.canDetectOrientation())
			orientationListener.enable();

		super.onResume();

	}

	@Override
	protected void onPause() {
		// onResume always runs before onPause, so the listener exists here.
		orientationListener.disable();
		super.onPause();
	}

	/**
	 * true lets the next distinct frame start a CaptureImageTask.
	 */
	boolean canProcessFrame = true;
	/**
	 * 0 requests landscape in onCreate; any other value requests portrait.
	 */
	int orientationPreference = 1;
	int deviceOrientation = -1;
	/**
	 * Set by capture and cleared by cancel, and by done whenever it reopens the camera.
	 */
	boolean takingPicture = false;
	/**
	 * Cleared by applyReflectionOverlay.
	 */
	boolean showingOverlay = true;

	/**
	 * Reconfigures the current camera, opening one if needed; it reads previewHolder and
	 * screenSize rather than its arguments.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (camera == null) {
			openCamera();
		}
		// A running preview is stopped before the display and parameters change.
		if (previewRunning) {
			camera.stopPreview();
			previewRunning = false;
		}

		if (camera != null) {
			try {
				camera.setPreviewDisplay(previewHolder);
			} catch (IOException e) {
				e.printStackTrace();
			}

			Camera.Parameters parameters = camera.getParameters();
			parameters.setFocusMode(android.hardware.Camera.Parameters.FOCUS_MODE_AUTO);

			// Camera sizes are listed in landscape orientation, so in portrait the bounds are
			// swapped: a 1080x1920 portrait screen searches within 1920x1080.
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				previewSize = findBestPreviewSize(screenSize.y, screenSize.x,
						parameters);
			} else {
				previewSize = findBestPreviewSize(screenSize.x, screenSize.y,
						parameters);
			}

			if (previewSize != null) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					calculatePreviewRect(previewSize.height, previewSize.width);
				} else {
					calculatePreviewRect(previewSize.width, previewSize.height);
				}
			}

			// The picture size is set equal to the preview size.
			if (previewSize != null) {
				parameters.setPreviewSize(previewSize.width,
						previewSize.height);
				parameters.setPictureSize(previewSize.width,
						previewSize.height);
			}
			cameraPreviewSize = parameters.getPreviewSize();
			previewPixels = null;
			previewPixels = new int[cameraPreviewSize.width
					* cameraPreviewSize.height];

			// If the full set is rejected, fresh parameters with only the preview size are tried;
			// a second failure is not caught.
			try {
				camera.setParameters(parameters);
			} catch (Exception ex) {
				parameters = camera.getParameters();
				if (previewSize != null)
					parameters.setPreviewSize(previewSize.width,
							previewSize.height);
				camera.setParameters(parameters);
				cameraPreviewSize = parameters.getPreviewSize();
				previewPixels = null;
				previewPixels = new int[cameraPreviewSize.width
						* cameraPreviewSize.height];
			}
			camera.startPreview();
			previewRunning = true;
		}
	}

	/**
	 * returns a new RectF Instance corresponding to the Preview Image Bounds
	 * with coordinates mapped to the values on previewbitmap; also stores the
	 * scale factors in scaleX and scaleY
	 * 
	 * @param point
	 *            : size of the screen
	 * 
	 */

	public RectF mapRectToPreview(Point point, RectF rect) {
		RectF mapped = new RectF();
		Bitmap bitmap = previewView.getBitmap();
		float screenWidth = point.x;
		float screenHeight = point.y;
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();

		// The area for the frame is the screen minus the preview margin on both sides: a 1080x1920
		// screen with bounds left 0 and top 240 and a 540x720 bitmap gives 1080 and 1440, so
		// scaleX = scaleY = 2.
		int scaledHeight = (int) (screenHeight - (previewView.previewBounds.top * 2));
		int scaledWidth = (int) (screenWidth - (previewView.previewBounds.left * 2));
		float scaleFactorHeight = (scaledHeight * 1f / height * 1f);
		float scaleFactorWidth = (scaledWidth * 1f / width * 1f);

		scaleX = scaleFactorWidth;
		scaleY = scaleFactorHeight;

		float left = rect.left;
		float right = rect.right;
		float top = rect.top;
		float bottom = rect.bottom;

		float scaledLeft = left * (scaleFactorWidth)
				+ previewView.previewBounds.left;
		float scaledRight = right * (scaleFactorWidth)
				+ previewView.previewBounds.right;
		float scaledTop = top * (scaleFactorHeight)
				+ previewView.previewBounds.top;
		float scaledBottom = bottom * (scaleFactorHeight)
				+ previewView.previewBounds.bottom;

		mapped.set(scaledLeft, scaledTop, scaledRight, scaledBottom);
		return mapped;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only opens the camera; size and preview start wait for surfaceChanged.
		openCamera();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		releaseCamera();
	}

	/**
	 * Reads the composed bitmap on the UI thread in onPreExecute, prepares and saves it in the
	 * background, then reports on the UI thread; saved carries the result between threads.
	 */
	class SaveImageTask extends AsyncTask<Void, Void, Void> {
		Bitmap bitmap;
		private ProgressHelper progressDialog;
		private boolean saved;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressHelper(CaptureScreen.this);
			bitmap = previewView.getFinalBitmap();
		}

		protected Void doInBackground(Void... params) {

			bitmap = ImageSaver.prepareBitmap(bitmap);
			saved = ImageSaver.saveToGallery(CaptureScreen.this, bitmap);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// On success a ready ad replaces the success toast.
			if (saved) {
				
				if(AdClient.isAdReady(getApplication()))
				{
					AdClient.showAd();
				}
				else {Toast.makeText(CaptureScreen.this,
						R.string.photo_saved_sucessfully_to_gallary,
						Toast.LENGTH_LONG).show();
				}
				
			} else {
				Toast.makeText(CaptureScreen.this,
						R.string.unable_to_save_please_check_disk_space,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		
		// Shows an ad if one is ready, then leaves the activity as usual.
		if(AdClient.isAdReady(getApplication()))
		{
			AdClient.showAd();
		}
		
		super.onBackPressed();
	}
}
