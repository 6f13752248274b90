/*
 * Draws a photo through a MirrorManager renderer, with an optional frame, image layers, freehand
 * brush strokes and touch guides on top. Each touch takes one of three paths, checked in this
 * order: freehand drawing builds BrushStroke objects that undo and redo move between two lists;
 * mirror mode forwards touches inside mirrorBounds to the renderer; otherwise GestureHandler calls
 * back findObjectAt, getTransform, setTransform and onTouchUpdate to move layers. setTwoMirrorType
 * or setFourMirrorType builds the renderer, and switchMirrorType rebuilds it at the current view
 * size, reusing the view's paths, bounds and clip segment.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.camera3d.threedmirrors.mirror.MirrorRenderer.MirrorMode;
import com.km.camera3d.threedmirrors.mirror.TwoWayMirrorRenderer.MirrorPosition;
import com.km.drawonphotolib.brushes.BrushStroke;
import com.km.drawonphotolib.brushes.ChalkBrush;
import com.km.drawonphotolib.brushes.CrayonBrush;
import com.km.drawonphotolib.brushes.DashBrush;
import com.km.drawonphotolib.brushes.DotBrush;
import com.km.drawonphotolib.brushes.EmbossBrush;
import com.km.drawonphotolib.brushes.GradientBrush;
import com.km.drawonphotolib.brushes.HeartBrush;
import com.km.drawonphotolib.brushes.MarkerBrush;
import com.km.drawonphotolib.brushes.NeonBrush;
import com.km.drawonphotolib.brushes.PatternBrush;
import com.km.drawonphotolib.brushes.PenBrush;
import com.km.drawonphotolib.brushes.PencilBrush;
import com.km.drawonphotolib.brushes.ShadowBrush;
import com.km.drawonphotolib.brushes.SimpleBrush;
import com.km.drawonphotolib.brushes.SoftBrush;
import com.km.drawonphotolib.brushes.SprayBrush;
import com.km.drawonphotolib.brushes.StampBrush;
import com.km.drawonphotolib.brushes.StarBrush;
import com.km.drawonphotolib.brushstyles.BrushStyle;
import com.km.svg.PathSegment;
import com.km.photomirrorscamerareflections.utils.BaseImageLayer;
import com.km.photomirrorscamerareflections.utils.BaseImageLayer.ItemVisitor;
import com.km.photomirrorscamerareflections.utils.GestureHandler;
import com.km.photomirrorscamerareflections.utils.GestureHandler.GestureListener;
import com.km.photomirrorscamerareflections.utils.GestureHandler.ItemClickListener;
import com.km.photomirrorscamerareflections.utils.MirrorOverlay;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class MirrorView extends View implements GestureListener {

	/**
	 * Interface for a class that fields tap events.
	 *
	 */
	public interface OnTapListener {
		void onTap(Object item, ItemClickListener info);
	}

	private Bitmap bitmap;
	private List<Path> pathList;
	private List<PathSegment> segmentList;

	/**
	 * Holds a mix of BaseImageLayer and MirrorOverlay items. A later index counts as higher:
	 * onDraw paints image layers in index order, and hit tests walk the list from the end.
	 */
	private ArrayList<Object> layers = new ArrayList<Object>();
	private GestureHandler gestureHandler = new GestureHandler(this);
	private MirrorPosition mirrorType = MirrorPosition.LEFT_MIRROR;
	private Paint eraserPaint;
	private boolean mirrorMode;
	private OnTapListener tapListener;
	/**
	 * Copy of the latest pointer state from GestureHandler; drawMirrorGuides reads it on each
	 * draw.
	 */
	private ItemClickListener pointerState = new ItemClickListener();
	private boolean showGuides = true;
	private Paint guidePaint = new Paint();

	public MirrorView(Context context) {
		super(context);

		init(context);
	}

	public MirrorView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public MirrorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	public MirrorView(Context context, AttributeSet attrs, int defStyle,
			int defStyleRes) {
		super(context, attrs, defStyle);

		init(context);
	}

	/**
	 * Draw circles at up to two touch points and a line joining them.
	 * 
	 * @param c the canvas to draw the guides into
	 */
	private void drawMirrorGuides(Canvas c) {
		if (pointerState.isDown()) {
			guidePaint.setColor(Color.GREEN);
			guidePaint.setStrokeWidth(1);
			guidePaint.setStyle(Paint.Style.STROKE);
			guidePaint.setAntiAlias(true);

			float xs[] = pointerState.getXs();
			float ys[] = pointerState.getYs();
			float ds[] = pointerState.getSizes();

			// Guides are drawn for at most the first two pointers, even when more fingers are
			// down.
			int n = Math.min(pointerState.getPointerCount(), 2);
			for (int i = 0; i < n; ++i) {
				// The circle radius is the pointer size times 40, so a reported size of 0.5 gives
				// a 20-pixel circle.
				c.drawCircle(xs[i], ys[i], ds[i] * 20 * 2, guidePaint);
			}

			if (n == 2) {
				guidePaint.setStrokeWidth(2);
				c.drawLine(xs[0], ys[0], xs[1], ys[1], guidePaint);
			}
		}
	}

	/**
	 * Replaces the image shown by this view.
	 * 
	 * @param b
	 *            the new image that should replace the current image content
	 */
	public int setBitmap(Bitmap b) {
		// Only stores the image and redraws; mirrorManager is not touched, so refresh or
		// switchMirrorType must run for the renderer to be built with this bitmap. The return
		// value is always 0.
		bitmap = b;
		invalidate();
		return 0;
	}

	@Override
	public Object findObjectAt(ItemClickListener info) {
		float x = info.getX();
		float y = info.getY();

		int n = layers.size();
		Object hit = null;
		// Overlays are searched first, from the end of the list back, so an overlay under the
		// touch wins even when an image layer sits above it. Image layers are searched only when
		// no overlay contains the point, and null is returned when nothing is hit.
		for (int i = n - 1; i >= 0; --i) {
			Object item = layers.get(i);
			if (item instanceof MirrorOverlay) {
				MirrorOverlay li = (MirrorOverlay) item;
				if (li.containsPoint(x, y)) {
					hit = item;
					break;
				}
			}
		}

		if (hit == null) {
			for (int i = n - 1; i >= 0; --i) {
				Object item = layers.get(i);
				if (item instanceof BaseImageLayer) {
					BaseImageLayer li = (BaseImageLayer) item;
					if (li.containsPoint(x, y)) {
						hit = item;
						break;
					}
				}
			}
		}

		return hit;
	}

	/**
	 * Drawn strokes live in drawnStrokes, so this moves a stroke from undoneStrokes back into drawnStrokes's
	 * drawn set.
	 */
	public void redo() {
		if (undoneStrokes.size() > 0) {
			drawnStrokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
			invalidate();
		}
	}

	private float aspectRatio = 1.0f;

	/**
	 * updateMirrorBounds multiplies the view width by this value to get the mirror area's height,
	 * so setAspectRatio(3, 4) on a 1080-wide view gives an area 810 tall. An h of zero makes the
	 * float division yield an infinite or NaN ratio.
	 */
	public void setAspectRatio(int w, int h) {
		aspectRatio = w / (float) h;
	}

	public void init(Context context) {

		// The software layer type is set only on API 11 and later, where setLayerType exists, so
		// this view's drawing does not use hardware acceleration there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		}
		this.context = context;
		this.strokePaint = new Paint();
		strokePaint.setStrokeWidth(brushSize);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setColor(drawColor);

		strokePath = new Path();
		undoneStrokes = new ArrayList<BrushStroke>();
		items = new ArrayList<BrushStroke>();
		// drawnStrokes is created by its field initializer, which runs before the constructor body
		// calls init, so it is not null here.
		drawnStrokes.clear();

		eraserPaint = new Paint();
		eraserPaint.setStrokeWidth(12);
		eraserPaint.setStyle(Paint.Style.STROKE);
		eraserPaint.setColor(Color.WHITE);
		eraserPaint.setStrokeCap(Paint.Cap.SQUARE);
		eraserPaint.setAntiAlias(true);
		eraserPaint.setDither(true);

		invalidate();
	}

	public void placeLayer(Context context, boolean topOnly, int[] position) {
		Resources res = context.getResources();

		// With topOnly false, the loop walks from index 0 and loads the first selected image
		// layer, or the last entry when none before it is selected, at position[0], position[1]
		// with scale argument 1.
		int n = layers.size();
		if (topOnly) {
			// With topOnly set, only the topmost item is placed, and layers must not be empty.
			if (layers.get(n - 1) instanceof BaseImageLayer) {
				BaseImageLayer ls = (BaseImageLayer) layers.get(n - 1);
				ls.load(res, position[0], position[1], 1);
			}
		} else {
			for (int i = 0; i < layers.size(); ++i) {
				if (layers.get(i) instanceof BaseImageLayer) {
					BaseImageLayer ls = (BaseImageLayer) layers.get(i);
					if (ls.isSelected() || layers.size() == i + 1) {
						ls.load(res, position[0], position[1], 1);
						break;
					}
				} else {
					BaseImageLayer ls = (BaseImageLayer) layers.get(i);
					if (ls.isSelected() || layers.size() == i + 1) {
						BaseImageLayer ls2 = (BaseImageLayer) layers
								.get(i == 0 ? i : i - 1);
						ls2.load(res, position[0], position[1], 1);
						break;
					}
				}
			}

		}
	}

	/**
	 * Appends the item, so it becomes the topmost layer; this does not redraw.
	 */
	public void addItem(Object item) {
		layers.add(item);
	}

	@Override
	public void onTouchUpdate(Object context, ItemClickListener pointerState) {
		// The pointer state is copied for drawMirrorGuides. Re-adding the item moves it to the end
		// of layers, making it topmost for hit testing and drawing.
		this.pointerState.set(pointerState);

		if (context != null) {
			// If the item is not yet in layers, remove does nothing and add simply appends it.
			layers.remove(context);
			layers.add(context); // Move to top
		}

		invalidate();
	}

	/**
	 * Static, so every MirrorView shares it. The bit with value 2 chooses between the flag beside
	 * the averaged scale and the flag beside the separate x and y scales that getTransform passes
	 * on; the bit with value 1 sets the flag beside the angle.
	 */
	public static int itemFlags = 1;

	@Override
	public void getTransform(Object item, ItemVisitor visitor) {
		// With itemFlags at 1, the three flags passed are true, false and true. Scales of 2 and 1
		// give an averaged scale of 1.5.
		if (item instanceof BaseImageLayer) {
			BaseImageLayer is = (BaseImageLayer) item;
			visitor.set(is.getCenterX(), is.getCenterY(),
					(itemFlags & 2) == 0,
					(is.getScaleX() + is.getScaleY()) / 2,
					(itemFlags & 2) != 0,
					is.getScaleX(), is.getScaleY(),
					(itemFlags & 1) != 0,
					is.getAngle());
		} else {
			// Any item that is not a BaseImageLayer is cast to MirrorOverlay, so layers must hold
			// only these two types.
			MirrorOverlay mo = (MirrorOverlay) item;
			visitor.set(mo.getCenterX(),
					mo.getCenterY(),
					(itemFlags & 2) == 0,
					(mo.getScaleX() + mo.getScaleY()) / 2,
					(itemFlags & 2) != 0,
					mo.getScaleX(), mo.getScaleY(),
					(itemFlags & 1) != 0,
					mo.getAngle());
		}
	}

	@Override
	public boolean setTransform(Object item, ItemVisitor visitor,
			ItemClickListener pointerState) {
		this.pointerState.set(pointerState);

		boolean ret = false;
		// Only image layers take the new transform. For an overlay, ret stays false, so nothing
		// moves and no redraw happens, although the pointer state is still copied for the guides.
		if (item instanceof BaseImageLayer) {
			BaseImageLayer is = (BaseImageLayer) item;
			ret = is.applyTransform(visitor);
		}

		if (ret)
			invalidate();

		return ret;
	}

	/**
	 * Removes the last drawn stroke from drawnStrokes into undoneStrokes, so onDraw stops drawing it.
	 */
	public void undo() {
		if (drawnStrokes.size() > 0) {
           
			undoneStrokes.add(drawnStrokes.remove(drawnStrokes.size() - 1));
			invalidate();
		}
	}

	public void removeObject(Object item) {
		layers.remove(item);
		invalidate();
	}

	/**
	 * Freehand mode is checked before mirror mode in onTouchEvent, so it wins when both are on.
	 */
	public void setFreHandDrawMode(boolean b) {
		freeHandDrawMode = b;
	}

	public Rect frameRect = null;
	private int squareWidth;
	private int squareHeight;

	/**
	 * Recycles each bitmap the view holds, skipping any that is null or already recycled, then
	 * asks the renderer to recycle its own. The bitmap passed to setBitmap is left as it is.
	 */
	public void recycleBitmaps() {
		// Bitmaps handed in through setPhotoFrame and setMaskBitmap are recycled here too.
		if (frameBitmap != null && !frameBitmap.isRecycled()) {
			frameBitmap.recycle();
			frameBitmap = null;
		}

		if (photoFrame != null && !photoFrame.isRecycled()) {
			photoFrame.recycle();
			photoFrame = null;
		}

		if (tempBitmap != null && !tempBitmap.isRecycled()) {
			tempBitmap.recycle();
			tempBitmap = null;
		}

		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
			maskBitmap = null;
		}

		if (mirrorManager != null)
			mirrorManager.recycle();
	}

	/**
	 * Rebuilds the renderer so that it draws the bitmap last handed to setBitmap.
	 */
	public void refresh() {
		switchMirrorType();
	}

	/**
	 * Rebuilds the renderer at the current view size and keeps its sub type. Any type other than
	 * TWO or FOUR becomes TWO_TILD. mirrorManager must already exist.
	 */
	public void switchMirrorType() {
		// Each branch builds a new MirrorManager at the current getWidth and getHeight and copies
		// over this view's paths and the mirrorBounds from the last bounds update. Only the tilde
		// branch also receives the path segment list.
		com.km.camera3d.threedmirrors.mirror.MirrorManager.MirrorType type = mirrorManager
				.getMirrorType();

		if (type == com.km.camera3d.threedmirrors.mirror.MirrorManager.MirrorType.MIRROR_TYPE_TWO) {
			MirrorPosition subType = mirrorManager.getTwoMirrorType();
			mirrorManager = new MirrorManager(
					getContext(),
					bitmap,
					com.km.camera3d.threedmirrors.mirror.MirrorManager.MirrorType.MIRROR_TYPE_TWO,
					getWidth(), getHeight(), backgroundClip);
			mirrorManager.setPaths(pathList);
			mirrorManager.setBounds(mirrorBounds);

			mirrorManager.setTwoMirrorType(subType);
		} else if (type == com.km.camera3d.threedmirrors.mirror.MirrorManager.MirrorType.MIRROR_TYPE_FOUR) {
			MirrorMode subType = mirrorManager
					.getFourMirrorType();
			mirrorManager = new MirrorManager(
					getContext(),
					bitmap,
					com.km.camera3d.threedmirrors.mirror.MirrorManager.MirrorType.MIRROR_TYPE_FOUR,
					getWidth(), getHeight(), backgroundClip);
			mirrorManager.setPaths(pathList);
			mirrorManager.setBounds(mirrorBounds);
			mirrorManager.setFourMirrorType(subType);

		} else {
			mirrorManager = new MirrorManager(
					getContext(),
					bitmap,
					com.km.camera3d.threedmirrors.mirror.MirrorManager.MirrorType.MIRROR_TYPE_TWO_TILD,
					getWidth(), getHeight(), backgroundClip);
			mirrorManager.setPaths(pathList);
			mirrorManager.setBounds(mirrorBounds);
			mirrorManager.setPathInfos(segmentList);
			mirrorManager
					.setMirrorType(com.km.camera3d.threedmirrors.mirror.MirrorManager.MirrorType.MIRROR_TYPE_TWO_TILD);
		}

		invalidate();
	}

	@Override
	public void onTap(Object item, ItemClickListener info) {
		// tapListener is called without a null check, so setOnTapListener must run before any tap
		// reaches here.
		tapListener.onTap(item, info);

	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Bitmap getFinalBitmap() {

		// Renders the whole view, including strokes and any guides currently shown, into a new
		// ARGB_8888 bitmap of the view's size. The view must be laid out first, because
		// createBitmap rejects a width or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);
		this.draw(new Canvas(bitmap));

		return bitmap;
	}

	public Bitmap getMaskBitmap() {
		return maskBitmap;
	}

	public Bitmap getOriginalBitmap() {

		return bitmap;
	}

	public void updateMirrorBounds() {

		squareWidth = 960;
		squareHeight = 960;

		// The area is as wide as the view and aspectRatio times the width tall, so aspectRatio 1.0
		// on a 1080-wide view gives a 1080 by 1080 square.
		RectF squareRect = new RectF(0.0f, 0.0f, getWidth(), getWidth()
				* aspectRatio);
		RectF vRect = new RectF(0, 0, getWidth(), getHeight());
		// offsetTo sets the left and top edges, which centres the area only because squareRect
		// starts at the origin. For a 1080 by 1920 view the square moves to (0, 420), since the
		// centre y values are 960 and 540.
		squareRect.offsetTo(
				vRect.centerX() - squareRect.centerX(),
				vRect.centerY() - squareRect.centerY());

		mirrorBounds = new RectF(squareRect);
	}

	private MirrorManager mirrorManager;
	private RectF mirrorBounds = null;
	
	public Bitmap getTexture() {
		return texture;
	}

	private Bitmap texture;

	public int getTwoMirrorEffect() {
		// Each two-mirror getter and setter uses mirrorManager directly, so a renderer must
		// already be built.
		return mirrorManager.getIndex();

	}

	public MirrorPosition getTwoMirrorType() {
		return mirrorManager.getTwoMirrorType();
	}

	public RenderStyle getTwoMirrorReflectionType() {
		return mirrorManager.getRenderStyle();

	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Without a renderer, the photo itself is not drawn; the frame, layers, strokes and guides
		// still are.
		if (mirrorManager != null) {
			canvas.save();
			// mirrorBounds is recomputed on every draw so it follows changes in size and aspect
			// ratio. Mirror-mode touches are tested against the value from the last draw.
			updateMirrorBounds();

			// frameRect is computed in the frame block further down, so clipping the renderer to
			// the frame starts with the draw after the one in which a frame first appears.
			if (frameRect != null) {
				canvas.clipRect(frameRect);

			}
			mirrorManager.draw(canvas);
		}

		int n = layers.size();
		if (frameBitmap != null && !frameBitmap.isRecycled()) {

			// The frame is fitted to the view width unless that makes it too tall, in which case
			// it is fitted to the height. For a 1080 by 1920 view, a 1000 by 500 frame becomes
			// 1080 by 540 at top 690, and a 500 by 1000 frame becomes 960 by 1920 at left 60.
			float t = (float) frameBitmap.getHeight() / frameBitmap.getWidth();

			float h1 = getWidth() * t;
			float w1 = getWidth();
			if (h1 > getHeight()) {
				t = (float) frameBitmap.getWidth() / frameBitmap.getHeight();
				h1 = getHeight();
				w1 = getHeight() * t;

			}

			clipRect.top = (getHeight() - h1) / 2.0f;
			clipRect.bottom = (getHeight() - h1) / 2.0f;

			clipRect.left = (getWidth() - w1) / 2.0f;
			clipRect.right = (getWidth() - w1) / 2.0f;

			frameRect = new Rect((int) clipRect.left, (int) clipRect.top,
					(int) (w1 + clipRect.left), (int) (h1 + clipRect.top));

			canvas.drawBitmap(frameBitmap, null, frameRect, null);

			if (photoFrame != null) {

				canvas.drawBitmap(photoFrame, null, frameRect, null);
			}

			// Image layers are drawn only inside this block, so they appear only while a frame
			// bitmap is set, and they are clipped to the frame. A layer that throws while drawing
			// is skipped and the rest are still drawn.
			canvas.clipRect(frameRect);
			for (int i = 0; i < n; ++i) {
				try {
					Object item = layers.get(i);
					if (item instanceof BaseImageLayer) {
						BaseImageLayer is = (BaseImageLayer) item;
						is.draw(canvas);
					}
				} catch (Exception es) {

				}

			}
		}

		// Finished strokes are drawn in the order they were made, then the stroke in progress on
		// top of them.
		for (BrushStroke item : drawnStrokes) {

			item.draw(canvas);
		}

		if (currentBrush != null) {
			currentBrush.draw(canvas);
		}

		if (showGuides)
			drawMirrorGuides(canvas);

		super.onDraw(canvas);
	}

	Bitmap tempBitmap;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

	}

	private boolean freeHandDrawMode;
	public Paint strokePaint;
	private ArrayList<BrushStroke> undoneStrokes;

	public ArrayList<BrushStroke> items;
	private List<BrushStroke> drawnStrokes = new ArrayList<BrushStroke>();
	public RectF clipRect = new RectF();
	private int drawColor = Color.WHITE;
	private int brushSize = 10;
	public Path strokePath;
	private Context context;
	/**
	 * The stroke in progress: it is set by ACTION_DOWN or setDrawingObject and cleared on
	 * ACTION_UP once it has been stored.
	 */
	private BrushStroke currentBrush;

	private int brushColor;
	private float brushHardness;
	private int brushParam;

	private int brushStyle;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (freeHandDrawMode) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each press creates a new brush of the current style, using the color and size
				// last set through setDrawingObject, setDrawColor or setBrushSize. SOFT also takes
				// the hardness, and SPRAY, DOT, STAR, HEART and STAMP also take the brush
				// parameter.
				if (brushStyle == BrushStyle.SIMPLE) {
					currentBrush = new SimpleBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.handleTouch(event);
				} else if (brushStyle == BrushStyle.NEON) {

					currentBrush = new NeonBrush();

					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.handleTouch(event);

				} else if (brushStyle == BrushStyle.SHADOW) {
					currentBrush = new ShadowBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.handleTouch(event);
				} else if (brushStyle == BrushStyle.DASH) {
					currentBrush = new DashBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.handleTouch(event);
				} else if (brushStyle == BrushStyle.PATTERN) {
					currentBrush = new PatternBrush(getWidth(), getHeight());
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.handleTouch(event);
				} else if (brushStyle == BrushStyle.GRADIENT) {
					currentBrush = new GradientBrush(getWidth(), getHeight());
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.handleTouch(event);

				} else if (brushStyle == BrushStyle.SOFT) {
					currentBrush = new SoftBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.setHardness(brushHardness);
					currentBrush.handleTouch(event);

				} else if (brushStyle == BrushStyle.PEN) {
					currentBrush = new PenBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.handleTouch(event);

				} else if (brushStyle == BrushStyle.MARKER) {
					currentBrush = new MarkerBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.handleTouch(event);

				} else if (brushStyle == BrushStyle.PENCIL) {
					currentBrush = new PencilBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.handleTouch(event);

				} else if (brushStyle == BrushStyle.CRAYON) {
					currentBrush = new CrayonBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.handleTouch(event);

				} else if (brushStyle == BrushStyle.CHALK) {
					currentBrush = new ChalkBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.handleTouch(event);

				} else if (brushStyle == BrushStyle.EMBOSS) {
					currentBrush = new EmbossBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.handleTouch(event);
				} else if (brushStyle == BrushStyle.SPRAY) {
					currentBrush = new SprayBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.setBrushParam(brushParam);
					currentBrush.handleTouch(event);
				} else if (brushStyle == BrushStyle.DOT) {
					currentBrush = new DotBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.setBrushParam(brushParam);
					currentBrush.handleTouch(event);
				} else if (brushStyle == BrushStyle.STAR) {

					currentBrush = new StarBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.setBrushParam(brushParam);
					currentBrush.handleTouch(event);
				} else if (brushStyle == BrushStyle.HEART) {

					currentBrush = new HeartBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.setBrushParam(brushParam);
					currentBrush.handleTouch(event);
				} else if (brushStyle == BrushStyle.STAMP) {

					currentBrush = new StampBrush(context);
					currentBrush.setColor(brushColor);
					currentBrush.setSize((float) brushSize);
					currentBrush.setBrushParam(brushParam);
					currentBrush.setStrokeCap(Paint.Cap.ROUND);
					currentBrush.handleTouch(event);
				}

				break;
			case MotionEvent.ACTION_MOVE:
				if (currentBrush != null) {
					currentBrush.handleTouch(event);


				}

				break;
			case MotionEvent.ACTION_UP:
				if (currentBrush != null) {
					// The stroke is stored before it handles the up event; it is the same object,
					// so the stored stroke still receives the final point.
					drawnStrokes.add(currentBrush);
					currentBrush.handleTouch(event);
					currentBrush = null;
				}

				break;

			case MotionEvent.ACTION_CANCEL:
				break;
			}

			invalidate();
		} else if (mirrorMode) {
			if (mirrorManager != null) {
				// Touches outside mirrorBounds are dropped but still reported as handled, because
				// the method returns true. mirrorBounds stays null until updateMirrorBounds first
				// runs, and until then every touch is dropped.
				if (mirrorBounds != null
						&& mirrorBounds.contains(event.getX(), event.getY())) {
					mirrorManager.onTouchEvent(event);
					invalidate();
				}
			}
		} else {
			// Only on this path does the gesture handler's own result decide whether the event
			// counts as consumed.
			return gestureHandler.onTouchEvent(event);
		}

		return true;
	}

	public void setBackgroundClip(PathSegment segment) {
		// The clip takes effect only when a renderer is next built or setTwoMirrorType passes it
		// to an existing one.
		backgroundClip = segment;

	}

	public void setBrushSize(int value) {
		brushSize = value;
		strokePaint.setStrokeWidth(brushSize);
		invalidate();

	}

	public void setDrawColor(int clr) {
		drawColor = clr;
		// Both fields are set, so the new color reaches strokePaint and also the next brush
		// created on ACTION_DOWN.
		brushColor = clr;
		strokePaint.setColor(drawColor);
		invalidate();

	}

	public void setDrawingObject(Object object) {


		// The object must be a BrushStroke. It becomes the stroke in progress that onDraw shows,
		// and its color, size, hardness, parameter and style become the settings for the next
		// freehand stroke.
		currentBrush = (BrushStroke) object;
		brushColor = currentBrush.getColor();
		brushSize = currentBrush.getSize();
		brushHardness = currentBrush.getHardness();
		brushParam = currentBrush.getBrushParam();
		brushStyle = currentBrush.getStyle();

	}

	public void setFourMirrorType(MirrorMode mtype) {
		// Bounds are recomputed first so the renderer gets the current mirror area. An existing
		// renderer is reused whatever its type, with only its paths, bounds and four-mirror mode
		// updated.
		updateMirrorBounds();

		if (mirrorManager == null) {
			mirrorManager = new MirrorManager(getContext(), bitmap,
					com.km.camera3d.threedmirrors.mirror.MirrorManager.MirrorType.MIRROR_TYPE_FOUR,
					getWidth(), getHeight(), backgroundClip);
			mirrorManager.setPaths(pathList);
			mirrorManager.setBounds(mirrorBounds);
			mirrorManager.setFourMirrorType(mtype);

		} else {

			mirrorManager.setPaths(pathList);
			mirrorManager.setBounds(mirrorBounds);
			mirrorManager.setFourMirrorType(mtype);

		}

		invalidate();
	}

	private Bitmap frameBitmap;

	public void setFrame(int resId) {
		frameBitmap = BitmapFactory.decodeResource(getResources(), resId);
		invalidate();

	}
	private Bitmap maskBitmap;
	public void setMaskBitmap(Bitmap maskBitmap) {
		this.maskBitmap = maskBitmap;
		invalidate();

	}

	public void setMirrorMode(boolean b) {
		mirrorMode = b;
	}

	private Paint maskPaint = new Paint();
	private Xfermode maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	private Bitmap photoFrame;

	public void setOnTapListener(OnTapListener listener) {
		tapListener = listener;
	}

	private PathSegment backgroundClip;
	public boolean fitToFrame = false;

	public void setPathList(List<Path> pathList) {
		// The renderer receives these paths only when a mirror-type setter or switchMirrorType
		// runs next.
		this.pathList = pathList;

		invalidate();
	}

	public void setPathSegmentList(List<PathSegment> pathSegmentList) {
		// Stored only; switchMirrorType passes it to the renderer when it builds the two-tilde
		// type.
		this.segmentList = pathSegmentList;

	}

	public void setPhotoFrame(Bitmap photoFrame) {
		this.photoFrame = photoFrame;
		invalidate();
	}

	public void setTexture(Bitmap texture) {
		this.texture = texture;

	}

	public void setTwoMirrorEffect(int value) {
		// These two setters do not redraw, so the change appears on the next invalidate.
		mirrorManager.setIndex(value);

	}

	public void setTwoMirrorReflectionType(RenderStyle mstyle) {
		mirrorManager.setRenderStyle(mstyle);

	}

	public void setTwoMirrorType(MirrorPosition mtype) {
		updateMirrorBounds();

		if (mirrorManager == null) {
			mirrorManager = new MirrorManager(getContext(), bitmap,
					com.km.camera3d.threedmirrors.mirror.MirrorManager.MirrorType.MIRROR_TYPE_TWO,
					getWidth(), getHeight(), backgroundClip);
			mirrorManager.setPaths(pathList);
			mirrorManager.setBounds(mirrorBounds);
			mirrorManager.setTwoMirrorType(mtype);
		} else {

			mirrorManager.setPaths(pathList);
			mirrorManager.setBounds(mirrorBounds);
			// Unlike the four-mirror setter, reusing a renderer here also reapplies
			// backgroundClip. A new renderer receives the clip through its constructor instead.
			mirrorManager.setPathInfo(backgroundClip);
			mirrorManager.setTwoMirrorType(mtype);

		}

		mirrorType = mtype;

		invalidate();

	}

}
