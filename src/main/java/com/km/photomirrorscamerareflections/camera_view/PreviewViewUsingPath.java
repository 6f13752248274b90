/*
 * Draws a background bitmap fitted to the view and clipped to that fitted area, then overlays
 * two-panel mirror compositions on it, one built on a left/right axis and one on a top/bottom
 * axis. setLeftMirror and setTopMirror crop a bitmap to half the view and build its mirrored
 * partner. setMirrorLayer collects a bitmap and two clip paths per axis and creates an interactive
 * HorizontalMirror or VerticalMirror once all of them are present. For each axis, onDraw draws
 * either the static cropped pair or the interactive mirror, depending on the crop and enabled
 * flags. Single-pointer touches go to whichever mirror is ready. The crop sizes come from getWidth
 * and getHeight at call time, and both are zero before layout.
 */
package com.km.photomirrorscamerareflections.camera_view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.capture.HorizontalMirror;
import com.km.capture.MirrorConfig;
import com.km.capture.VerticalMirror;
import com.km.photomirrorscamerareflections.mirrors.effect.MirrorBitmapFactory;
import com.km.photomirrorscamerareflections.utils.BitmapCropper;

public class PreviewViewUsingPath extends View {
	Context context;
	private Bitmap bitmap, firstBitmap, firstTopBitmap;
	private Path leftPath, rightPath, topPath, bottomPath;
	private Rect topBounds, bottomBounds, leftBounds;
	public RectF previewBounds = new RectF();
	/**
	 * Each flag becomes true once its mirror object exists. The flags gate touch dispatch and stop
	 * setMirrorLayer from building a second mirror.
	 */
	private boolean leftReady = false, topReady = false;
	private HorizontalMirror leftMirror;
	private VerticalMirror topMirror;

	/**
	 * For each axis, onDraw draws the static cropped pair only when both its crop flag and its
	 * enabled flag are true. It draws the interactive mirror only when both flags are false.
	 */
	public boolean leftCrop = true, topCrop = true;

	public boolean leftEnabled = true, topEnabled = false;

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public PreviewViewUsingPath(Context context) {
		this(context, null);
		this.context = context;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public PreviewViewUsingPath(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	public PreviewViewUsingPath(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// A software layer keeps Canvas.clipPath working, which hardware-accelerated canvases
		// before API 18 do not support.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * When both axes are ready, the same event reaches both mirrors.
	 */
	private void dispatchTouch(MotionEvent event) {
		if (leftReady) {
			leftMirror.onTouch(event);
			invalidate();
		}
		if (topReady) {
			topMirror.onTouch(event);
			invalidate();
		}
	}

	/**
	 * Replaces the background without recycling the previous bitmap, and always returns 0.
	 */
	public int setBitmap(Bitmap source) {
		bitmap = source;
		invalidate();
		return 0;
	}

	/**
	 * Switches drawing to the left axis. It frees the left bitmap and clears both left paths and
	 * leftReady, so that setMirrorLayer builds a fresh HorizontalMirror.
	 */
	public void resetLeft() {
		if (firstBitmap != null && !firstBitmap.isRecycled()) {
			firstBitmap.recycle();
			firstBitmap = null;
		}
		leftPath = null;
		rightPath = null;
		leftCrop = true;
		leftReady = false;
		leftEnabled = true;
		topEnabled = false;
		invalidate();
	}

	// layerId: 1 = left bitmap and path, 2 = top bitmap and path, 3 = right path, 4 = bottom path
	public void setMirrorLayer(Bitmap bitmap, Path path, int layerId) {
		if (layerId == 1) {
			firstBitmap = bitmap;
			leftPath = path;
			// Crops to half the view width and the full view height, the size of one side of the
			// left/right split.
			if (leftCrop)
				firstBitmap = BitmapCropper.scaleBitmap(firstBitmap, getWidth() / 2,
						getHeight(), BitmapCropper.CropMode.CROP);

		} else if (layerId == 3) {
			rightPath = path;
		} else if (layerId == 2) {
			firstTopBitmap = bitmap;
			topPath = path;
			RectF pathBounds = new RectF();
			topPath.computeBounds(pathBounds, true);
			topBounds = new Rect();
			pathBounds.round(topBounds);

			// Unlike layer 1, the top layer is always cropped, here to the full width and half the
			// height.
			firstTopBitmap = BitmapCropper.scaleBitmap(firstTopBitmap, getWidth(),
					getHeight() / 2, BitmapCropper.CropMode.CROP);
		} else if (layerId == 4) {
			bottomPath = path;
		}
		// Layers may arrive in any order; for example, calls with id 3 and then id 1 build the
		// left mirror on the second call. Each mirror is built only once, and only when its bitmap
		// is still live.
		if (leftPath != null && rightPath != null && !leftReady) {
			if (firstBitmap != null && !firstBitmap.isRecycled()) {

				leftMirror = new HorizontalMirror(context, firstBitmap,
						leftPath, rightPath);
				leftReady = true;

			}
		}

		if (topPath != null && bottomPath != null && !topReady) {
			if (firstTopBitmap != null && !firstTopBitmap.isRecycled()) {

				topMirror = new VerticalMirror(context, firstTopBitmap,
						topPath, bottomPath);
				topReady = true;

			}
		}

	}

	/**
	 * leftBounds comes from the right path and later gives the x offset of the mirrored half. When
	 * leftCrop is false, the bitmap stays unscaled and firstTopBitmap is left unchanged.
	 */
	public void setLeftMirror(Bitmap bitmap, Path left, Path right) {
		firstBitmap = bitmap;
		leftPath = left;
		rightPath = right;
		RectF pathBounds = new RectF();
		rightPath.computeBounds(pathBounds, true);
		leftBounds = new Rect();
		pathBounds.round(leftBounds);

		if (leftCrop) {

			firstBitmap = BitmapCropper.scaleBitmap(firstBitmap, getWidth() / 2,
					getHeight(), BitmapCropper.CropMode.CROP);

			// On this axis, firstTopBitmap holds the horizontally mirrored copy of the left half.
			firstTopBitmap = MirrorBitmapFactory.createHorizontalMirror(context.getResources(),
					firstBitmap, MirrorConfig.filterNone, null);
		}
	}

	/**
	 * Switches drawing to the top axis and frees both cropped bitmaps so they can be rebuilt.
	 */
	public void resetTop() {
		if (firstBitmap != null && !firstBitmap.isRecycled()) {
			firstBitmap.recycle();
			firstBitmap = null;
		}
		if (firstTopBitmap != null && !firstTopBitmap.isRecycled()) {
			firstTopBitmap.recycle();
			firstTopBitmap = null;
		}
		topPath = null;
		bottomPath = null;
		topCrop = true;
		topReady = false;
		leftEnabled = false;
		topEnabled = true;
		invalidate();
	}

	public void setTopMirror(Bitmap bitmap, Path top, Path bottom) {
		firstBitmap = bitmap;
		topPath = top;
		bottomPath = bottom;
		RectF topPathBounds = new RectF();
		topPath.computeBounds(topPathBounds, true);
		bottomBounds = new Rect();
		topPathBounds.round(bottomBounds);

		RectF bottomPathBounds = new RectF();
		bottomPath.computeBounds(bottomPathBounds, true);
		// topBounds takes the bottom path's bounds, and onDraw uses its centre and top edge as the
		// seam.
		topBounds = new Rect();
		bottomPathBounds.round(topBounds);

		firstBitmap = BitmapCropper.scaleBitmap(firstBitmap, getWidth(),
				getHeight() / 2, BitmapCropper.CropMode.CROP);

		firstTopBitmap = MirrorBitmapFactory.createVerticalMirror(context.getResources(),
				firstBitmap, MirrorConfig.filterNone, null);
	}

	/**
	 * Also recycles the background from setBitmap, so bitmaps returned earlier by the getters
	 * become unusable.
	 */
	public void recycle() {
		if (firstBitmap != null && !firstBitmap.isRecycled()) {
			firstBitmap.recycle();
			firstBitmap = null;
		}
		if (firstTopBitmap != null && !firstTopBitmap.isRecycled()) {
			firstTopBitmap.recycle();
			firstTopBitmap = null;
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}

		if (leftMirror != null)
			leftMirror.release();
		if (topMirror != null)
			topMirror.release();

		leftPath = null;
		topPath = null;
		rightPath = null;
		bottomPath = null;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Renders the whole view, background clip included, at view size. For a 1080x1920 view that is
	 * 1080*1920*4 = 8,294,400 bytes.
	 */
	public Bitmap getFinalBitmap() {

		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw(canvas);
		return bitmap;
	}

	public Bitmap getFirstBitmap() {
		return firstBitmap;
	}

	public Bitmap getFirstLeftBitmap() {
		return firstBitmap;
	}

	public Bitmap getFirstTopBitmap() {
		return firstTopBitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {

			// Clip drawing to the area the bitmap covers when fitted at its aspect ratio
			float ratio = (bitmap.getWidth() * 1.0f / bitmap.getHeight() * 1.0f);
			// Example: a 1200x1600 bitmap gives a ratio of 0.75, so a 1080x1920 view gets a height
			// of 1440, a top of 240 and the rect (0,240,1080,1680). The right and bottom fields
			// hold the same margin as left and top, not the far edges.
			float height = getWidth() * 1.0f / ratio;
			float width = getWidth();
			previewBounds.top = ((getHeight() - height) / 2);
			previewBounds.bottom = ((getHeight() - height) / 2);
			previewBounds.left = (0);
			previewBounds.right = (0);
			// Example: in a 1080x1200 view the fitted height 1440 overflows, so the height becomes
			// 1200, the width 900 and the left 90, giving the rect (90,0,990,1200).
			if (height > getHeight() * 1.0f) {
				height = getHeight();
				width = getHeight() * 1.0f * ratio;
				previewBounds.left = ((getWidth() - width) / 2);
				previewBounds.right = ((getWidth() - width) / 2);
				previewBounds.top = (0);
				previewBounds.bottom = (0);

			}
			Rect destRect = new Rect((int) previewBounds.left,
					(int) previewBounds.top, ((int) (width + previewBounds.left)),
					((int) (height + previewBounds.top)));
			canvas.clipRect(destRect);

		}

		// The interactive mirror is reached only when both paths are set and both leftCrop and
		// leftEnabled are false.
		if ((leftPath == null || rightPath == null || leftCrop || leftEnabled)) {

			if (firstBitmap != null && !firstBitmap.isRecycled()
					&& leftCrop && leftEnabled) {
				canvas.save();
				canvas.clipPath(leftPath);
				canvas.drawBitmap(firstBitmap, 0, 0, null);
				canvas.restore();
				canvas.save();
				canvas.clipPath(rightPath);
				// The mirrored half starts at the right path's left edge.
				canvas.drawBitmap(firstTopBitmap, leftBounds.left, 0, null);
				canvas.restore();
			}

		} else {
			if (leftMirror != null) {
				leftMirror.draw(canvas);
			}
		}

		// Besides clearing both flags, the interactive branch here also needs firstTopBitmap to be
		// live.
		if ((topPath == null || bottomPath == null || firstTopBitmap == null
				|| firstTopBitmap.isRecycled() || topCrop || topEnabled)) {
			if (firstBitmap != null && !firstBitmap.isRecycled()
					&& topCrop && topEnabled) {
				// The images are centred on the bottom area's middle and meet at its top.
				int x = topBounds.centerX();
				int y = topBounds.top;
				// Passing a null source rect scales each whole bitmap into its rect. Example: with
				// topBounds (0,960,1080,1920) and 1080x960 bitmaps, x=540 and y=960, so upperRect
				// is (0,0,1080,960) and lowerRect is (0,960,1080,1920).
				Rect upperRect = new Rect(x - firstBitmap.getWidth() / 2, y
						- firstBitmap.getHeight(), x + firstBitmap.getWidth()
						/ 2, y);
				Rect lowerRect = new Rect(x - firstTopBitmap.getWidth() / 2, y, x
						+ firstTopBitmap.getWidth() / 2, y
						+ firstTopBitmap.getHeight());
				canvas.save();
				canvas.clipPath(topPath);
				canvas.drawBitmap(firstBitmap, null, upperRect, null);
				canvas.restore();
				canvas.save();
				canvas.clipPath(bottomPath);
				canvas.drawBitmap(firstTopBitmap, null, lowerRect, null);
				canvas.restore();
			}
		} else {
			if (topMirror != null) {
				topMirror.draw(canvas);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Multi-pointer events are dropped but still consumed, so the rest of the gesture keeps
		// arriving.
		if (event.getPointerCount() <= 1) {
			dispatchTouch(event);
		}

		return true;

	}
}
