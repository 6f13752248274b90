/*
 * setImage stores the photo and sets the crop rectangle, which is kept in bitmap pixels. onDraw
 * and onTouchEvent rebuild the view and bitmap matrices on every call, so the crop stays correct
 * when the view's size changes. Touches are mapped into bitmap pixels first, so moves clamp
 * against the bitmap's own size and getCroppedBitmap can cut the rectangle directly. Until
 * setImage has been called, drawing is skipped and touches are refused.
 */
package com.km.camera3d.threedmirrors.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a photo fitted to the view with a crop area over it. A drag inside the area moves it; a
 * drag from its bottom-right corner resizes it, keeping it square when square is set.
 */
public class CropImageView extends View {

	/**
	 * Measured in view pixels and converted to bitmap pixels at touch time, so the grab area feels
	 * the same at any zoom. The drawn circle uses half of it.
	 */
	private static final float HANDLE_RADIUS = 48;
	/**
	 * The smallest side, in bitmap pixels, that a resize can leave.
	 */
	private static final float MIN_SIZE = 32;

	private Bitmap bitmap;
	private boolean square;
	/** The crop area in the bitmap's pixels. */
	private final RectF crop = new RectF();
	private final Matrix toView = new Matrix();
	private final Matrix toBitmap = new Matrix();
	private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint();
	private boolean resizing;
	private float lastX, lastY;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		areaPaint.setStyle(Paint.Style.STROKE);
		areaPaint.setStrokeWidth(4);
		areaPaint.setColor(Color.WHITE);
		shadePaint.setColor(0x99000000);
	}

	/**
	 * The crop area starts as the largest centred square (or the whole photo when not square).
	 */
	public void setImage(Bitmap bitmap, boolean square) {
		this.bitmap = bitmap;
		this.square = square;
		float width = bitmap.getWidth(), height = bitmap.getHeight();
		if (square) {
			float side = Math.min(width, height);
			// A 4000 by 3000 photo gets a side of 3000, running from (500, 0) to (3500, 3000).
			crop.set((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);
		} else {
			crop.set(0, 0, width, height);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * The chosen area of the photo, as a new bitmap.
	 */
	public Bitmap getCroppedBitmap() {
		Rect area = new Rect();
		// round snaps each edge to the nearest pixel. The max on the next line keeps createBitmap
		// from receiving a zero size.
		crop.round(area);
		return Bitmap.createBitmap(bitmap, area.left, area.top, Math.max(1, area.width()), Math.max(1, area.height()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null)
			return;
		fitToView();
		canvas.drawBitmap(bitmap, toView, null);
		RectF area = new RectF();
		toView.mapRect(area, crop);
		canvas.save();
		// Clipping out the crop area means the shade darkens only its surroundings. save and
		// restore drop the clip before the frame is drawn.
		canvas.clipRect(area, Region.Op.DIFFERENCE);
		canvas.drawPaint(shadePaint);
		canvas.restore();
		canvas.drawRect(area, areaPaint);
		canvas.drawCircle(area.right, area.bottom, HANDLE_RADIUS / 2, areaPaint);
	}

	/**
	 * The photo is fitted to the view, centred.
	 */
	private void fitToView() {
		toView.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		// The inverse matrix maps touch points back into bitmap pixels.
		toView.invert(toBitmap);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null)
			return false;
		fitToView();
		float[] point = {event.getX(), event.getY()};
		toBitmap.mapPoints(point);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A press within the handle radius of the bottom-right corner starts a resize; any
			// other press moves the area.
			float handle = toBitmap.mapRadius(HANDLE_RADIUS);
			resizing = Math.hypot(point[0] - crop.right, point[1] - crop.bottom) < handle;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastX and lastY come from the previous event, are stored at the end of this method
			// and are already in bitmap pixels.
			float dx = point[0] - lastX, dy = point[1] - lastY;
			if (resizing) {
				float width = Math.max(MIN_SIZE, crop.width() + dx);
				float height = square ? width : Math.max(MIN_SIZE, crop.height() + dy);
				// The size is capped so the right and bottom edges stay inside the bitmap. For a
				// square, the smaller side then wins so that both edges stay inside.
				width = Math.min(width, bitmap.getWidth() - crop.left);
				height = Math.min(height, bitmap.getHeight() - crop.top);
				if (square)
					width = height = Math.min(width, height);
				crop.right = crop.left + width;
				crop.bottom = crop.top + height;
			} else {
				// Each step is cut so that no edge leaves the bitmap: dx is limited to the range
				// from -left up to the room left on the right.
				crop.offset(Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right)),
						Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom)));
			}
			invalidate();
			break;
		}
		lastX = point[0];
		lastY = point[1];
		// Returning true for every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
