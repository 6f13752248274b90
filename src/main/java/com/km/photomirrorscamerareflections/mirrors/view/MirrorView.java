/*
 * Custom view that shows a mirror effect plus a stack of sticker layers over a bitmap. Mirror work
 * goes to a lazily created MirrorManager, drawn clipped to a centred square sized from the bitmap,
 * doubled along the mirror axis, and the view's shorter side. In sticker mode GestureHandler calls
 * back findObjectAt, getTransform, setTransform, onTouchUpdate and onTap; otherwise touches inside
 * the square go to the mirror. setTwoMirrorType or setFourMirrorType must run before the effect
 * and reflection-style setters and getters, which use the manager without a null check.
 */
package com.km.photomirrorscamerareflections.mirrors.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.km.photomirrorscamerareflections.R;
import com.km.photomirrorscamerareflections.common.Marker;
import com.km.photomirrorscamerareflections.common.ReflectionStyle;
import com.km.photomirrorscamerareflections.mirrors.handlers.QuadMirror.QuadMirrorType;
import com.km.photomirrorscamerareflections.mirrors.overlay.ReflectionMirror.MirrorSide;
import com.km.photomirrorscamerareflections.mirrors.view.MirrorManager.MirrorType;
import com.km.photomirrorscamerareflections.utils.BaseImageLayer;
import com.km.photomirrorscamerareflections.utils.BaseImageLayer.ItemVisitor;
import com.km.photomirrorscamerareflections.utils.GestureHandler;
import com.km.photomirrorscamerareflections.utils.GestureHandler.ItemClickListener;
import com.km.photomirrorscamerareflections.utils.MirrorOverlay;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class MirrorView extends View implements GestureHandler.GestureListener {
	private MirrorManager mirrorManager;
	private Bitmap bitmap;
	/**
	 * Holds BaseImageLayer and MirrorOverlay objects; list order is drawing order, so the last
	 * entry is on top and is hit-tested first.
	 */
	private ArrayList<Object> stickers = new ArrayList<Object>();
	private boolean stickerMode;
	/**
	 * Receives every touch while stickerMode is true and calls back into this view as its
	 * GestureListener.
	 */
	private GestureHandler touchHandler = new GestureHandler(this);
	/**
	 * Copy of the latest touch state, refreshed in onTouchUpdate and setTransform and read by
	 * drawTouchGuides.
	 */
	private ItemClickListener touchInfo = new ItemClickListener();
	private boolean showTouchGuides = true;
	private Paint guidePaint = new Paint();
	private OnTapListener tapListener; // This members stores the listener
	Context context;
	public RectF imageRect = new RectF();
	private int bitmapWidth;
	private int bitmapHeight;
	/**
	 * Centred square the mirror is clipped to and touches are tested against; updateSquareRect
	 * rebuilds it on each draw that has a manager, and it is empty before that.
	 */
	private RectF squareRect = new RectF();
	public boolean enabled = false;
	public Rect imageBounds = null;
	private Bitmap maskBitmap;
	private Paint maskPaint = new Paint();;
	private Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	/**
	 * Bit value 1 and bit value 2 are read by getTransform. The field is static, so every
	 * MirrorView shares it.
	 */
	public static int mirrorFlags = 1;

	public MirrorView(Context context) {
		super(context);
	}

	public MirrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MirrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MirrorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * Draws the touch guides on the canvas
	 * 
	 * @param canvas
	 */
	private void drawTouchGuides(Canvas canvas) {
		if (touchInfo.isDown()) {
			guidePaint.setColor(Color.GREEN);
			guidePaint.setStrokeWidth(1.0f);
			guidePaint.setStyle(Paint.Style.STROKE);
			guidePaint.setAntiAlias(true);

			float[] xs = touchInfo.getXs();
			float[] ys = touchInfo.getYs();
			float[] sizes = touchInfo.getSizes();

			int pointerCount = touchInfo.getPointerCount();
			pointerCount = Math.min(pointerCount, 2);
			for (int i = 0; i < pointerCount; i++) {
				// The radius grows with the reported pointer size, e.g. size 0.5 gives 20 * 0.5 *
				// 2 = 20 px.
				canvas.drawCircle(xs[i], ys[i], 20 * sizes[i] * 2, guidePaint);
			}

			if (pointerCount == 2) {
				guidePaint.setStrokeWidth(2.0f);
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], guidePaint);
			}
		}
	}

	public int setBitmap(Bitmap bitmap) {
		// Only stores and redraws; an existing MirrorManager keeps the bitmap it was built with,
		// so the new one reaches the mirror only through a manager created after this call.
		this.bitmap = bitmap;
		invalidate();
		return 0;
	}

	@Override
	public Object findObjectAt(ItemClickListener touch) {
		float x = touch.getX();
		float y = touch.getY();
		// Two passes from the top of the stack: a MirrorOverlay under the point wins over any
		// BaseImageLayer, even one above it; null when nothing contains the point.
		int count = stickers.size();
		for (int i = count - 1; i >= 0; --i) {
			Object layer = stickers.get(i);
			if (layer instanceof MirrorOverlay) {
				MirrorOverlay sticker = (MirrorOverlay) layer;
				if (sticker.containsPoint(x, y)) {
					return sticker;
				}
			}
		}
		for (int i = count - 1; i >= 0; --i) {
			Object layer = stickers.get(i);
			if (layer instanceof BaseImageLayer) {
				BaseImageLayer layerImage = (BaseImageLayer) layer;
				if (layerImage.containsPoint(x, y)) {
					return layerImage;
				}
			}
		}
		return null;
	}

	public void applyToMirror(Context context, boolean applyAll, int[] rect) {
		Resources resources = context.getResources();
		int layerSize = stickers.size();
		// Without applyAll, the first selected image layer from the bottom is loaded, or the top
		// entry when none is selected; with applyAll only the top entry is considered, and the
		// list must not be empty because its last index is read directly.
		if (!applyAll) {
			outer: for (int i = 0; i < stickers.size(); i++) {
				if (stickers.get(i) instanceof BaseImageLayer) {
					if (((BaseImageLayer) stickers.get(i)).isSelected() || stickers.size() == i + 1) {
						((BaseImageLayer) stickers.get(i)).load(resources, rect[0], rect[1], 1);
						break outer;
					}
				} else {
					// A non-image layer on top hands the placement to the image layer under it.
					if (stickers.size() == i + 1 && stickers.get(i == 0 ? i : i - 1) instanceof BaseImageLayer) {
						((BaseImageLayer) stickers.get(i == 0 ? i : i - 1)).load(resources, rect[0], rect[1], 1);
						break outer;
					}
				}
			}
		} else {
			// Selection is ignored here, and nothing loads when the top entry is not an image
			// layer.
			if (stickers.get(layerSize - 1) instanceof BaseImageLayer) {
				((BaseImageLayer) stickers.get(layerSize - 1)).load(resources, rect[0], rect[1], 1);
			}
		}
	}

	public void applyMirrorBitmap(Bitmap maskBitmap, MirrorSide mirrorSide) {
		if (maskBitmap != null) {
			// The quad type passed is null, so the manager forwards the mask only while its
			// handler is a ReflectionMirror; a manager must already exist.
			mirrorManager.applyMaskBitmap(maskBitmap, MirrorType.MIRROR_TYPE_TWO, mirrorSide, null);
			this.invalidate();
		}
	}

	public void removeObject(Object layer) {
		stickers.remove(layer);
		invalidate();
	}

	@Override
	public void onTouchUpdate(Object layer, ItemClickListener touch) {
		touchInfo.set(touch);
		if (layer != null) {
			// Removing then re-adding moves the touched layer to the end, so it is drawn last and
			// hit-tested first on the next touch.
			stickers.remove(layer);
			stickers.add(layer);
		}
		invalidate();
	}

	@Override
	public void getTransform(Object layer, ItemVisitor visitor) {
		if (layer instanceof BaseImageLayer) {
			BaseImageLayer stickerLayer = (BaseImageLayer) layer;
			// The visitor gets the mean of the x and y scales as the scale, e.g. 2 and 1 give 1.5.
			visitor.set(stickerLayer.getCenterX(), stickerLayer.getCenterY(), (mirrorFlags & 2) == 0, (stickerLayer.getScaleX() + stickerLayer.getScaleY()) / 2f, (mirrorFlags & 2) != 0,
					stickerLayer.getScaleX(), stickerLayer.getScaleY(), (mirrorFlags & 1) != 0, stickerLayer.getAngle());
		} else {
			// Anything that is not a BaseImageLayer is cast to MirrorOverlay, so the list must
			// hold only these two kinds.
			MirrorOverlay stickerLayer = (MirrorOverlay) layer;
			// Same arguments as above: with mirrorFlags at its default of 1, bit 2 is clear so the
			// third argument is true and the fifth false, and bit 1 makes the eighth true.
			visitor.set(stickerLayer.getCenterX(), stickerLayer.getCenterY(), (mirrorFlags & 2) == 0, (stickerLayer.getScaleX() + stickerLayer.getScaleY()) / 2f, (mirrorFlags & 2) != 0,
					stickerLayer.getScaleX(), stickerLayer.getScaleY(), (mirrorFlags & 1) != 0, stickerLayer.getAngle());

		}
	}

	@Override
	public boolean setTransform(Object layer, ItemVisitor visitor, ItemClickListener touch) {
		this.touchInfo.set(touch);
		boolean success = false;
		// Only image layers accept a transform; for a MirrorOverlay this returns false and nothing
		// is redrawn, though touchInfo is still updated.
		if (layer instanceof BaseImageLayer) {
			BaseImageLayer stickerLayer = (BaseImageLayer) layer;
			success = stickerLayer.applyTransform(visitor);
		}
		if (success) {
			invalidate();
		}
		return success;
	}

	public void addSticker(Object layer) {
		stickers.add(layer);
	}

	public interface OnTapListener { // Defining the interface.

		void onTap(Object layer, ItemClickListener touchInfo);
	}

	@Override
	public void onTap(Object layer, ItemClickListener touchInfo) {
		// Notifying the listener that a tap has occurred
		tapListener.onTap(layer, touchInfo);
	}

	public void setOnTapListener(OnTapListener tapListener) {

		this.tapListener = tapListener;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Bitmap getFinalBitmap() {
		// Renders the whole view, mirror, mask, stickers and guides if a touch is down, at its
		// current size; before layout the width or height is 0 and createBitmap throws.
		Bitmap b = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Config.ARGB_8888);
		Canvas c = new Canvas(b);
		this.draw(c);

		return b;
	}

	public void setLoadListener(Marker marker) {
		// Not implemented here
	}

	public Bitmap getOriginalBitmap() {
		return bitmap;
	}

	public void updateSquareRect() {
		if (bitmap != null) {

			// Left and right mirrors double the width; every other side doubles the height. E.g. a
			// 400x300 bitmap with a bottom mirror gives 400x600, so min is 400; in a 1080x1920
			// view the 400 px square is offset to (340, 760), centring it at (540, 960).
			if (mirrorManager.getMirrorType() == MirrorSide.LEFT_MIRROR || mirrorManager.getMirrorType() == MirrorSide.RIGHT_MIRROR) {
				bitmapWidth = bitmap.getWidth() * 2;
				bitmapHeight = bitmap.getHeight();

			} else {
				bitmapWidth = bitmap.getWidth();
				bitmapHeight = bitmap.getHeight() * 2;
			}

			int min = bitmapWidth < bitmapHeight ? bitmapWidth : bitmapHeight;
			int viewMin = getWidth() < getHeight() ? getWidth() : getHeight();
			if (min < viewMin) {
				squareRect = new RectF(0, 0, min, min);
			} else {
				squareRect = new RectF(0, 0, viewMin, viewMin);
			}
			squareRect.offsetTo(getWidth() / 2 - squareRect.centerX(), getHeight() / 2 - squareRect.centerY());
		} else {
			Toast.makeText(getContext(), R.string.no_bitmap_found_at_rect, Toast.LENGTH_SHORT).show();
		}

	}

	public int getTwoMirrorEffect() {
		return this.mirrorManager.getEffect();

	}

	public MirrorSide getTwoMirrorType() {

		return this.mirrorManager.getMirrorType();
	}

	public ReflectionStyle getTwoMirrorReflectionType() {

		return this.mirrorManager.getReflectionType();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		if (mirrorManager != null) {
			// Order matters: mirror clipped to the square, then the mask over that square, then
			// image stickers clipped to the fitted image, then guides; the second clip is never
			// restored, so the guides are clipped to the image as well.
			canvas.save();
			updateSquareRect();

			canvas.clipRect(squareRect);
			mirrorManager.drawMirror(canvas);
			canvas.restore();
		}

		if (maskBitmap != null) {
			// Drawn with no Paint outside the save and restore, so only the square bounds it;
			// while squareRect is still empty nothing appears.
			canvas.drawBitmap(maskBitmap, null, squareRect, null);
		}

		if (bitmap != null) {
			// Fits the bitmap inside the view, width first, then height if too tall. E.g. 400x300
			// in 1080x1920 gives 1080x810 with top 555; 300x400 in 1080x1080 first gives height
			// 1440, so it becomes 810x1080 with left 135.
			float ratio = (float) bitmap.getWidth() / bitmap.getHeight();
			float imageBoundsHeight = getWidth() / ratio;
			float imageBoundsWidth = getWidth();
			imageRect.top = (getHeight() - imageBoundsHeight) / 2;
			imageRect.bottom = (getHeight() - imageBoundsHeight) / 2;
			imageRect.left = 0;
			imageRect.right = 0;
			if (imageBoundsHeight > getHeight()) {
				imageBoundsHeight = getHeight();
				imageBoundsWidth = getHeight() * ratio;
				imageRect.left = (getWidth() - imageBoundsWidth) / 2;
				imageRect.right = (getWidth() - imageBoundsWidth) / 2;
				imageRect.top = 0;
				imageRect.bottom = 0;

			}
			// Only left and top of imageRect are used; the right and bottom edges come from adding
			// the fitted size.
			imageBounds = new Rect((int) imageRect.left, (int) imageRect.top, (int) (imageRect.left + imageBoundsWidth), (int) (imageRect.top + imageBoundsHeight));
			canvas.clipRect(imageBounds);
			// Only BaseImageLayer entries are painted; MirrorOverlay entries can still be hit by
			// findObjectAt but are not drawn here.
			for (int i = 0; i < stickers.size(); i++) {
				if (stickers.get(i) instanceof BaseImageLayer) {
					((BaseImageLayer) stickers.get(i)).draw(canvas);
				}

			}
		}
		if (showTouchGuides) {
			// Draw the guides
			drawTouchGuides(canvas);
		}
		super.onDraw(canvas);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;

		if (stickerMode) {
			// In sticker mode the gesture handler decides whether the event is consumed. Otherwise
			// it is always consumed, but the mirror only receives touches inside the square.
			// squareRect stays empty until the first draw with a bitmap.
			consumed = touchHandler.onTouchEvent(event);
		} else {
			// The event is passed on in view coordinates, not relative to the square.
			if (mirrorManager != null && squareRect != null && squareRect.contains(event.getX(), event.getY())) {
				mirrorManager.handleTouch(event);
				invalidate();
			}
		}

		return consumed;
	}

	public void setFourMirrorType(QuadMirrorType quadMirrorType) {
		// A new manager takes getWidth and getHeight as they are now, which are 0 before layout;
		// with an existing manager a QuadMirror is built here with the old quad type and again by
		// setFourMirrorType.
		if (mirrorManager == null) {
			mirrorManager = new MirrorManager(getContext(), bitmap, MirrorType.MIRROR_TYPE_FOUR, getWidth(), getHeight());
		} else {
			mirrorManager.setMirrorType(MirrorType.MIRROR_TYPE_FOUR);
		}

		mirrorManager.setFourMirrorType(quadMirrorType);
		invalidate();

	}

	public void setTwoMirrorType(MirrorSide mirrorSide) {
		// Creating the manager builds no handler; setTwoMirrorType then builds a ReflectionMirror,
		// copying effect and style from any previous handler.
		if (mirrorManager == null) {
			mirrorManager = new MirrorManager(getContext(), bitmap, MirrorType.MIRROR_TYPE_TWO, getWidth(), getHeight());
			mirrorManager.setTwoMirrorType(mirrorSide);
		} else {
			mirrorManager.setTwoMirrorType(mirrorSide);
		}

		invalidate();
	}

	public void setTwoMirrorEffect(int effect) {
		// Nothing is invalidated, so the change shows on the next draw.
		mirrorManager.setEffect(effect);
	}

	public void setTwoMirrorReflectionType(ReflectionStyle reflectionTypeTwo) {
		mirrorManager.setReflectionType(reflectionTypeTwo);
	}

	public void setStickerMode(boolean stickerMode) {
		// Switches onTouchEvent between the gesture handler for stickers and direct mirror
		// touches.
		this.stickerMode = stickerMode;
	}

	public void setMaskBitmap(Bitmap maskBmp) {
		// A null mask stops the mask drawing in onDraw.
		maskBitmap = maskBmp;
		invalidate();
	}
}
