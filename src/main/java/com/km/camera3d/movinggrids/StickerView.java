/*
 * Composes one picture: a tiled texture and a centered background bitmap clipped to frameClipRect,
 * the grid frames in images, the overlay layers, and freehand brush strokes on top, plus circles
 * marking the touch points. onTouchEvent sends each touch one of three ways. In freehand mode it
 * builds a BrushStroke of the chosen style. Otherwise handleSelectionTouch checks whether a DOWN
 * hit an edge handle of the selected frame: if so, handleDragTouch resizes that frame, and if not,
 * the GestureHandler moves and scales items through the findObjectAt, getTransform, setTransform
 * and selectObject callbacks. A frame moved by the gesture handler is remembered and, on UP,
 * swapped with the frame under the finger; setOnLongClickListener must be called before the first
 * selection.
 */
package com.km.camera3d.movinggrids;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.camera3d.movinggrids.utils.ControlPoint;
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
import com.km.photomirrorscamerareflections.utils.BaseImageLayer;
import com.km.photomirrorscamerareflections.utils.BaseImageLayer.ItemVisitor;
import com.km.photomirrorscamerareflections.utils.GestureHandler;
import com.km.photomirrorscamerareflections.utils.GestureHandler.GestureListener;
import com.km.photomirrorscamerareflections.utils.GestureHandler.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * View that shows a background bitmap with image frames and overlays on top of it,
 * lets the user move, scale and swap them, and supports freehand brush strokes.
 */
public class StickerView extends View implements GestureListener {

	// Callback notified with the item passed to selectObject.
	public interface OnLongClickListener {

		/**
		 * Called from selectObject with the item the gesture handler picked and the pointer state
		 * of that touch.
		 */
		void onLongClick(Object object, ItemClickListener pointerInfo);
	}
	
	// related to the background block
	private Bitmap bitmap;
	/**
	 * Last padding applied; setBlockPadding adds only the change from this value to each frame's
	 * inset.
	 */
	private int blockPadding;
	/**
	 * Last corner value applied; setCornerAngle adds only the change from this value to each
	 * frame's corner radius.
	 */
	private int cornerAngle;
	
	/**
	 * One ImageState per non-frame item added through addSticker, each holding a 50x50 thumbnail.
	 */
	private ArrayList<ImageState> layers = new ArrayList<ImageState>();
	
	// list of current active stickers
	private ArrayList<Object> images = new ArrayList<Object>();
	/**
	 * Drawn above the frames and searched before them in findObjectAt.
	 */
	private ArrayList<Object> overlays = new ArrayList<Object>();
	
	// gesture handling for moving and scaling items
	private GestureHandler touchHandler = new GestureHandler(this);
	/**
	 * Copy of the latest pointer state from the gesture handler, read by drawGuides.
	 */
	private ItemClickListener pointerInfo = new ItemClickListener();
	
	// guides drawn at the touch points
	private boolean showGuides = true;
	/**
	 * Bit 2 set passes separate x/y scaling to the gesture handler instead of one uniform scale,
	 * and bit 1 enables the flag passed with the angle; the value 1 gives uniform scaling with the
	 * angle flag on.
	 */
	private int touchFlags = 1;
	private Paint guidePaint = new Paint();
	
	// selection related fields
	float lastTouchX;
	/**
	 * lastTouchX and lastTouchY hold the previous finger position during a handle drag, so each
	 * MOVE applies only the new delta.
	 */
	float lastTouchY;
	/**
	 * True while an edge handle of the selected frame is being dragged; it then routes touches to
	 * handleDragTouch instead of the gesture handler.
	 */
	private boolean resizeMode = false;
	/**
	 * Handle hit by the last DOWN, or null when the DOWN missed every handle.
	 */
	private ControlPoint activePoint;
	/**
	 * selectedSticker is the frame picked in selectObject; draggedSticker is the frame last moved
	 * by setTransform, kept until the next UP.
	 */
	private GridFrameObject selectedSticker, draggedSticker;
	private OnLongClickListener longClickListener;
	
	// brush strokes related fields
	private boolean freeHandMode;
	/**
	 * While true, onDraw leaves out the touch guides.
	 */
	public boolean touchPending;
	
	/**
	 * Strokes removed by undo, restored by redo; a new stroke does not empty this list.
	 */
	private ArrayList<BrushStroke> undoneStrokes = new ArrayList<BrushStroke>();
	private List<BrushStroke> strokes = new ArrayList<BrushStroke>();
	/**
	 * Stroke being drawn between DOWN and UP; null at all other times.
	 */
	private BrushStroke currentStroke;
	public Path path = new Path();
	public Paint strokePaint;
	
	// brush style and related fields
	private int drawColor = Color.WHITE;
	/**
	 * brushSize, strokeColor, brushStyle, brushParam and brushHardness are copied from a brush in
	 * setDrawingObject and applied to each new stroke on DOWN.
	 */
	private int brushSize = 10;
	private int strokeColor;
	private int brushStyle;
	private int brushParam;
	private float brushHardness;
	
	// frame rect to clip all items
	private RectF frameClipRect = new RectF();
	
	// dimension to set min constraints on frames
	private float minWidth = 50, minHeight = 50;
	
	private Context context;
	private float scaleFactor = 1;	
	/**
	 * Read by isThreeDEnabled and written only by set3DEnabled.
	 */
	boolean threeDEnabled = false;
	
	// tiled texture drawn inside the frame clip rect
	private BitmapDrawable texture;

	/**
	 * Chains through the two- and three-argument constructors, so initStrokePaint also runs here;
	 * only this constructor sets the black background.
	 */
	public StickerView(Context context) {
		this(context, null);
		this.context = context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		setBackgroundColor(Color.BLACK);
	}   

	public StickerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * The other two constructors end up here, so strokePaint is set up whichever one is used.
	 */
	public StickerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		initStrokePaint();
	}

	/**
	 * Picks the smallest scale that covers the frame in both directions and centers the image on
	 * the frame. Example: frame 200x100, bitmap 400x100 gives scale 200/400 = 0.5, but 100*0.5 =
	 * 50 is less than 100, so scale becomes 100/100 = 1 and the 400-wide image overflows the frame
	 * sideways.
	 */
	void fitStickerToFrame(Resources res, GridFrameObject currentSticker) {
		RectF frameRect = currentSticker.getBounds();
		float width = currentSticker.getBitmap().getWidth();
		float height = currentSticker.getBitmap().getHeight();
		float scale = frameRect.width() / width;
		if (height * scale < frameRect.height()) {
			scale = frameRect.height() / height;
		}
		currentSticker.fitted = true;
		currentSticker.fitImage(res, frameRect.centerX(), frameRect.centerY(), scale);
	}
    
	private void drawTexture(Canvas canvas) {
		if (texture != null) {
			texture.draw(canvas);
		}
	}
    
	/**
	 * Runs before either resizing or gesture handling, so a DOWN can switch resizeMode before
	 * onTouchEvent routes the same event.
	 */
	private void handleSelectionTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activePoint = findControlPointAt(event);
			// A DOWN away from the selected frame's control points clears every selection and
			// ends resize mode, so the touch goes to the gesture handler again.
			if (activePoint == null) {
				resizeMode = false;
				deselectAll();
				this.onGestureEnd(null, null);
			} else {
				resizeMode = true;
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// draggedSticker is set only by setTransform, so the swap happens only after the
			// gesture handler has moved a frame during this touch.
			if (draggedSticker != null) {
				swapWithStickerAt(draggedSticker, (int)event.getX(), (int)event.getY());
				draggedSticker = null;
	        }
	    }
	}
	
	/**
	 * Returns true when another frame's bounds intersect this one's, or when this frame is
	 * narrower than minWidth or shorter than minHeight; the size checks run inside the loop, so
	 * they apply only when images is not empty.
	 */
	private boolean overlapsOthers(GridFrameObject currentSticker) {
		for (Object item : images) {
			if ((currentSticker != (GridFrameObject)item)
					&& RectF.intersects(((GridFrameObject)item).bounds, currentSticker.bounds) 
					|| (currentSticker.bounds.width() < minWidth)
					|| (currentSticker.bounds.height() < minHeight)) {
                return true;
			}
		}
		return false;
	}
    
	/**
	 * Tests the handles in the order left, top, right, bottom, so where two handles overlap the
	 * first in that order wins; returns null when no frame is selected.
	 */
	private ControlPoint findControlPointAt(MotionEvent event) {
		if (selectedSticker != null && selectedSticker.isSelected()) {
			if (selectedSticker.leftPoint.isTouched(event.getX(), event.getY())) {
				return selectedSticker.leftPoint;
			}
			if (selectedSticker.topPoint.isTouched(event.getX(), event.getY())) {
				return selectedSticker.topPoint;
			}
			if (selectedSticker.rightPoint.isTouched(event.getX(), event.getY())) {
				return selectedSticker.rightPoint;
			}
			if (selectedSticker.bottomPoint.isTouched(event.getX(), event.getY())) {
				return selectedSticker.bottomPoint;
			}
		}
		return null;
	}
    
	/**
	 * Draws a circle for each of the first two pointers, with radius 40 times the pointer size (a
	 * size of 0.5 gives 20 px), and a thicker line between them when two fingers are down.
	 */
	private void drawGuides(Canvas canvas) {
		ItemClickListener info = this.pointerInfo;
		if (info.isDown()) {
			guidePaint.setColor(Color.GREEN);
			guidePaint.setStrokeWidth(1);
			guidePaint.setStyle(Paint.Style.STROKE);
			guidePaint.setAntiAlias(true);
			float[] xs = info.getXs();
			float[] ys = info.getYs();
			float[] sizes = info.getSizes();
			int count = Math.min(info.getPointerCount(), 2);
			float radius = 20;
			for (int i = 0; i < count; i++) {
				canvas.drawCircle(xs[i], ys[i], radius*sizes[i]*2, guidePaint);
			}
			if (count == 2) {
				guidePaint.setStrokeWidth(2);
				canvas.drawLine(xs[0], ys[0], xs[1], ys[1], guidePaint);
			}
		}
	}
    
	/**
	 * Always consumes the event; expects activePoint to be set, which handleSelectionTouch ensures
	 * whenever it turns resizeMode on.
	 */
	private boolean handleDragTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The delta is measured from the last position, fraction included, so the handle
			// follows the finger and stays put while it holds still.
			activePoint.offset(event.getX() - lastTouchX, event.getY() - lastTouchY);
			selectedSticker.updateLayout();
			// undo the move if the frame would overlap another one or get too small
			if (overlapsOthers(selectedSticker)) {
				// Moves the handle back by the same delta, so a rejected step leaves the frame as
				// it was before this MOVE.
				activePoint.offset(-(event.getX() - lastTouchX), -(event.getY() - lastTouchY));
				selectedSticker.updateLayout();
			}
			// Updated even after a rejected step, so the refused movement is dropped rather than
			// carried into the next MOVE.
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			break;
		}
		invalidate();
		return true;
	}
	
	/**
	 * Insets the texture 15 px from each side of the clip rect; it is called only from setTexture,
	 * so a later setFrameClipRect does not move the texture.
	 */
	private void updateTextureBounds() {
		if (texture != null) {
			texture.setBounds((int)frameClipRect.left + 15, (int)frameClipRect.top + 15,
	               (int)frameClipRect.right - 15, (int)frameClipRect.bottom - 15);
		}
	}

	/**
	 * Round joins and caps keep the ends and corners of the public path smooth; onDraw draws that
	 * path with this paint above all strokes.
	 */
	private void initStrokePaint() {
		strokePaint = new Paint();
		strokePaint.setStrokeWidth(brushSize);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setColor(drawColor);
	}

    // returns the topmost overlay under the pointer, else the topmost
    // image under the pointer, otherwise null
	@Override
	public Object findObjectAt(ItemClickListener touch) {
		float x = touch.getX(), y = touch.getY();
		// Walks each list from its end because later entries are drawn on top, so the topmost hit
		// is returned first.
		for (int i = overlays.size() - 1; i >= 0; i--){
			Object item = overlays.get(i);
			if (item instanceof BaseImageLayer && ((BaseImageLayer)item).containsPoint(x, y)) {
                return item;
			}
		}
		for (int i = images.size() - 1; i >= 0; i--){
			Object item = images.get(i);
			if (item instanceof GridFrameObject && ((GridFrameObject)item).containsPoint(x, y)) {
                return item;  
			}
		}
		return null;
	}
    
    /**
     * Clears the selection mark on every entry of images.
     */
    public void deselectAll() {
    	for (Object item : images) {
    		((GridFrameObject) item).setSelected(false);
    	}
    }
    
    // fit the most recently added sticker to its frame at the given point
    public void fitLastSticker(Context context, float x, float y, RectF frameRect) {
    	// The frameRect argument is replaced by the last frame's own bounds, so only x and y from
    	// the caller are used; unlike fitStickerToFrame, the image is centered at (x, y) rather
    	// than at the frame center, and images must not be empty.
    	Resources res = context.getResources(); 
    	int count = images.size();
    	if (images.get(count - 1) instanceof GridFrameObject) {
        	frameRect = ((GridFrameObject)images.get(count - 1)).getBounds();
        	float width = ((GridFrameObject)images.get(count - 1)).getBitmap().getWidth();
        	float height = ((GridFrameObject)images.get(count - 1)).getBitmap().getHeight();
            float scale = frameRect.width() / width;
            if (height * scale < frameRect.height()) {
                scale = frameRect.height() / height;
            }
            ((GridFrameObject)images.get(count - 1)).fitImage(res, x, y, scale);
    	}
    }
    
    // load the most recently added overlay with the given dimensions
    public void placeLastLayer(Context context, boolean isBackDrawable, int[] bitmapsNewDims) {
    	// Only the first two entries of bitmapsNewDims are passed to load, together with a fixed
    	// 1.
    	Resources res = context.getResources();
    	int size = overlays.size();
    	// Without isBackDrawable, an overlay is loaded only when the last overlay is selected, and
    	// then the entry just before it is loaded, or the last itself when it is the only one; for
    	// example, with three overlays and the third selected, index 1 is loaded.
    	if (!isBackDrawable) {
    		for (int i=0; i<overlays.size(); i++) {
    			if (overlays.get(i) instanceof BaseImageLayer){
    				if (((BaseImageLayer)overlays.get(i)).isSelected()) {
    					if (overlays.size() == i+1) {
    						if (i != 0) {
    							i--;
    						}
    			    		((BaseImageLayer)overlays.get(i)).load(res, bitmapsNewDims[0], bitmapsNewDims[1], 1);
    			    		break;
    			    	}
    				}
    			}
	    	}
    	} else {
    	    // With isBackDrawable the last overlay is loaded whatever its selection, so the list
    	    // must not be empty.
    	    if (overlays.get(size-1) instanceof BaseImageLayer) {
	        	((BaseImageLayer)overlays.get(size-1)).load(res, bitmapsNewDims[0], bitmapsNewDims[1], 1);
    	    }
    	}
    }
    
    // swap one sticker with the sticker at location
    public void swapWithStickerAt(GridFrameObject sticker, int x, int y) {
    	// Takes the first frame in list order, other than the given one, whose bounds contain the
    	// point; nothing happens when the point lies in no other frame.
    	for (int i=0; i<images.size(); i++) {
    		if (sticker != images.get(i)) {
    			if (((GridFrameObject)images.get(i)).getBounds().contains(x, y)) {
    				swapStickers(sticker, ((GridFrameObject)images.get(i)));
    				break;
    			}
    		}
    	}
    }
    
    // actual swap of the two stickers
    public void swapStickers(GridFrameObject source, GridFrameObject target) {
    	// Bitmaps and labels change places while the frames keep their bounds, so both are
    	// refitted to cover their frames with the new image size.
    	Bitmap sourceBitmap = source.getBitmap();
        String sourceLabel = source.getLabel();
        
        source.setBitmap(target.getBitmap());
        source.setLabel(target.getLabel());
        fitStickerToFrame(getResources(), source);
        
        target.setBitmap(sourceBitmap);
        target.setLabel(sourceLabel);
        fitStickerToFrame(getResources(), target);
        invalidate();
    }
    
    // adds an item to the images; other items also get a layer entry
    public void addSticker(Object item) {
    	// A non-frame item goes in at the index of the first selected entry, or of the last entry
    	// when none is selected, which places it just below that entry in drawing order; into an
    	// empty list it is simply appended.
    	if (!(item instanceof GridFrameObject)) {
    		ImageState currentImageState = new ImageState();
    		for (int k=0; k<images.size(); k++) {
    			if(((BaseImageLayer)(images.get(k))).isSelected() || (images.size() == k+1)) {
    				images.add(k, item);
    				break;
    			}
    		}
    		if (images.size() == 0) {
    			images.add(item);
    		}
    		// Index is taken before the add: with 3 layers already stored it is 2, and with none
    		// it is 0.
    		currentImageState.setIndex(getLayers().size() == 0 ? 0 : getLayers().size() - 1);
  	        
    		currentImageState.setBitmap(Bitmap.createScaledBitmap(((BaseImageLayer)item).getBitmap(), 50, 50, true));    		
    		getLayers().add(currentImageState);

    	}else {
    		images.add(item);
    	}
    	
    }

	@Override
	public void onTouchUpdate(Object object,ItemClickListener touch) {
		// Stores the pointer state so the next onDraw shows the guides where the fingers are.
		pointerInfo.set(touch);
		invalidate();
	}

	@Override
	public void getTransform(Object object, ItemVisitor visitor) {

		// Both branches report the same fields; touchFlags decides whether the handler may scale
		// uniformly, scale x and y separately, and whether the angle flag is on.
		if (object instanceof BaseImageLayer) {
			BaseImageLayer currentOverlay = ((BaseImageLayer)object);
			visitor.set(currentOverlay.getCenterX(),
							currentOverlay.getCenterY(), 
							(touchFlags & 2) == 0, 
							(currentOverlay.getScaleX() + currentOverlay.getScaleY()) / 2, 
							(touchFlags & 2) != 0, 
							currentOverlay.getScaleX(), 
							currentOverlay.getScaleY(), 
							(touchFlags & 1) != 0,
							currentOverlay.getAngle());
		}else if (object instanceof GridFrameObject) {

			GridFrameObject currentSticker = ((GridFrameObject)object);
			visitor.set(currentSticker.getCenterX(), 
							currentSticker.getCenterY(), 
					        (touchFlags & 2) == 0, 
							(currentSticker.getScaleX() + currentSticker.getScaleY()) / 2, 
					        (touchFlags & 2) != 0, 
							currentSticker.getScaleX(), 
							currentSticker.getScaleY(), 
							(touchFlags & 1) != 0,
							currentSticker.getAngle());	

		}
		
	}

	@Override
	public boolean setTransform(Object obj, ItemVisitor visitor,
			ItemClickListener touch) {
		pointerInfo.set(touch);
		boolean changed = false;
		if (obj instanceof GridFrameObject) {
			GridFrameObject currentSticker = (GridFrameObject)obj;
            // Recorded so the UP in handleSelectionTouch can swap this frame with the one under
            // the finger.
            draggedSticker = currentSticker;
			changed = currentSticker.applyTransform(visitor);
		}else if (obj instanceof BaseImageLayer) {
			changed = ((BaseImageLayer)obj).applyTransform(visitor);
		}
		invalidate();
		return changed;
	}

	/**
	 * Does nothing; handleSelectionTouch also calls it with nulls when a DOWN misses every handle.
	 */
	public void onGestureEnd(Object object, ItemClickListener touch) {

	}

	@Override
	public void selectObject(Object object, ItemClickListener touch) { 
		// The picked frame is marked, so its border and edge handles show; any other mark goes.
		deselectAll();
		if (object instanceof GridFrameObject) {
			selectedSticker = (GridFrameObject)object;
			selectedSticker.setSelected(true);
		} else {
			selectedSticker = null;
		}
		// longClickListener is used without a check, so it must be set before the first selection.
		longClickListener.onLongClick(object, touch);
		invalidate();
	}
	// Moves the last stroke to the undone list
	public void undo() {
		if (strokes.size() > 0) {
			undoneStrokes.add(strokes.remove(strokes.size() - 1));
			invalidate();
		}
	}
	// Moves the last undone stroke back to the strokes
	public void redo() {
		if (undoneStrokes.size() > 0) {
			strokes.add(undoneStrokes.remove(undoneStrokes.size() - 1));
			invalidate();
		}
	}

	/**
	 * Appended overlays draw above the earlier ones and are found first by findObjectAt.
	 */
	public void addLayer(Object overlay) {
		overlays.add(overlay);
	}

	public void removeObject(Object overlay) {
		overlays.remove(overlay);

		invalidate();
	}

	public void removeAllImages() {
		// A new list rather than clear(): rebuildGrid still copies from the old one.
		this.images = new ArrayList<Object>();
	}

	public boolean isThreeDEnabled() {
		return threeDEnabled;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getBlockPadding() {
		return blockPadding;
	}

	public int getCornerAngle() {
		return cornerAngle;
	}

	public ArrayList<Object> getImages() {
		return images;
	}

	public ArrayList<ImageState> getLayers() {
		return layers;
	}

	public int getLayersCount() {
		return layers.size();
	}
    
	// bitmap is centered on canvas, so need to be cropped from center
	public Bitmap getSavedBitmap() {
		// Renders the whole view, strokes included, into a full-size bitmap and then crops the
		// area where onDraw places the background; requires a background bitmap.
		Bitmap viewBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		this.draw(new Canvas(viewBitmap));
		// Example: a 1080x1920 view and a 1000x1000 background give a crop starting at (40, 460)
		// that is 1000x1000 in size; the halves use integer division, matching onDraw.
		return Bitmap.createBitmap(viewBitmap, getWidth()/2 - bitmap.getWidth()/2, getHeight()/2 - bitmap.getHeight()/2, bitmap.getWidth(), bitmap.getHeight());
	}
	
	@Deprecated
	public int getStickersCount() {
		return images.size();
	}
    
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		if (images.size() > 0) {
			((GridFrameObject)images.get(0)).release();
		    images.clear();
		    images = null;
		}

		// Cleared after recycling, so a later onDraw skips the background instead of drawing a
		// recycled bitmap.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		 
		System.gc();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Everything below, strokes and guides included, is clipped to frameClipRect until the
		// final restore.
		canvas.save();
		canvas.clipRect(frameClipRect);
        
		drawTexture(canvas);
		
        canvas.save();
        // Scales about the view center, so the centered background stays centered; only the
        // background, frames and overlays are scaled.
        canvas.scale(scaleFactor, scaleFactor, canvas.getWidth()/2, canvas.getHeight()/2);

        if (bitmap != null){
            canvas.drawBitmap(bitmap, getWidth()/2 - bitmap.getWidth()/2, getHeight()/2 - bitmap.getHeight()/2, null);
        }
        
        for (int i=0; i<images.size(); ++i) {
        	((GridFrameObject)images.get(i)).draw(canvas);
        }
        
        for (int i=0; i<overlays.size(); ++i){
        	if (overlays.get(i) instanceof BaseImageLayer) {
        		((BaseImageLayer)overlays.get(i)).draw(canvas);
        	}
        }
        	
        canvas.restore();

        // Strokes are drawn after the inner restore, in unscaled view coordinates, so scaleFactor
        // does not change where they appear.
        for (BrushStroke stroke : strokes) {
            stroke.draw(canvas);
        }
        
        if (currentStroke != null)
            currentStroke.draw(canvas);
        canvas.drawPath(path, strokePaint);
        
		// The guides stay out of a picture drawn for saving.
		if (showGuides && !touchPending) {
			drawGuides(canvas);
		}
        
		canvas.restore();
	}
     
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each DOWN builds a new brush of the current style with strokeColor and brushSize;
		// hardness is set only for HEART, brushParam only for DOT, DASH, STAR, PATTERN and STAMP,
		// and GRADIENT and PATTERN also get the view size. A style matching none of these leaves
		// currentStroke null, so nothing is drawn for that touch.
		if (freeHandMode) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:

				if (brushStyle == BrushStyle.SIMPLE) {
					currentStroke = new SimpleBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.NEON) {
					currentStroke = new NeonBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.SOFT) {
					currentStroke = new SoftBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.SHADOW) {
					currentStroke = new ShadowBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.SPRAY) {
					currentStroke = new SprayBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.GRADIENT) {
					currentStroke = new GradientBrush(getWidth(), getHeight());
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.HEART) {
					currentStroke = new HeartBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.setHardness(brushHardness);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.PEN) {
					currentStroke = new PenBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.MARKER) {
					currentStroke = new MarkerBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.PENCIL) {
					currentStroke = new PencilBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.CHALK) {
					currentStroke = new ChalkBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.CRAYON){
					currentStroke = new CrayonBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.EMBOSS) {
					currentStroke = new EmbossBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.DOT){
					currentStroke = new DotBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.setBrushParam(brushParam);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.DASH){
					currentStroke = new DashBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.setBrushParam(brushParam);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.STAR){
					currentStroke = new StarBrush();
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.setBrushParam(brushParam);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.PATTERN){
					currentStroke = new PatternBrush(getWidth(), getHeight());
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.setBrushParam(brushParam);
					currentStroke.handleTouch(event);
				}
				else if (brushStyle == BrushStyle.STAMP){
					currentStroke = new StampBrush(context);
					currentStroke.setColor(strokeColor);
					currentStroke.setSize(brushSize);
					currentStroke.setBrushParam(brushParam);
					currentStroke.setStrokeCap(Paint.Cap.ROUND);
					currentStroke.handleTouch(event);
				}
				break;
			case MotionEvent.ACTION_UP:
				// The stroke is stored before the UP point is passed to it; it is the same object,
				// so the stored stroke still receives the end point.
				if (currentStroke != null) {
					strokes.add(currentStroke);
					currentStroke.handleTouch(event);
				     currentStroke = null;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (currentStroke != null) {
					currentStroke.handleTouch(event);
				}
				break;
			}
			invalidate();  
			return true;
		}

		else {
			// Runs on every event, not just DOWN, so a release also ends any pending frame swap.
			handleSelectionTouch(event);
			if (resizeMode) {
				return handleDragTouch(event);
			}
			else {
				return touchHandler.onTouchEvent(event);
			}  
		}
	}

	// Switches the outlined (3D) look of all frames
	public void set3DEnabled(boolean isEnabled) {
    	// Every entry of images is switched, and the flag is kept so isThreeDEnabled reports the
    	// current look.
    	for (int i=0, count=images.size(); i<count; ++i) {
    		((GridFrameObject)images.get(i)).setOutlined(isEnabled);
    	}
        threeDEnabled = isEnabled;
        this.invalidate();
	}
   
	// Replaces the background bitmap, recycling the previous one
	public void setBitmap(Bitmap newBitmap) {
		// The old background is recycled, so callers must not keep using it once a new one is set.
		if (null != bitmap) {
			bitmap.recycle();
			bitmap = null;
			System.gc();
		}
		bitmap = newBitmap;
		this.invalidate();
	}

	public void setBlockPadding(int blockPadding) {
		// Applies only the change: going from 10 to 14 adds 4 to each frame's current inset,
		// keeping any per-frame difference.
		int padding = blockPadding - this.blockPadding;
		for (int i=0; i<images.size(); ++i) {
			if (!(images.get(i) instanceof GridFrameObject))
				continue;
			int inset = padding + ((GridFrameObject)images.get(i)).getInset();
			((GridFrameObject)images.get(i)).setInset(inset);
		}
		this.blockPadding = blockPadding;
	}

	// Sets the width of the freehand stroke paint
	public void setBrushSize(int size){
		brushSize = size;
		strokePaint.setStrokeWidth(brushSize);
		invalidate();
	}

	// Applies the change of the corner angle to every frame
	public void setCornerAngle(int cornerAngle) {
		// Same change-only rule as setBlockPadding: going from 5 to 8 adds 3 to each frame's
		// corner radius.
		int angle = cornerAngle - this.cornerAngle;
		for (int i=0; i<images.size(); ++i) {
			if (!(images.get(i) instanceof GridFrameObject))
				continue;
			float radius = angle + ((GridFrameObject)images.get(i)).getCornerRadius();
			((GridFrameObject)images.get(i)).setCornerRadius(radius);
		}
		this.cornerAngle = cornerAngle;
	}

	// Sets the color of the freehand stroke paint
	public void setDrawColor(int color){
		drawColor = color;
		strokePaint.setColor(drawColor);
		invalidate();
	}
	
	// Takes over color, size, hardness, parameter and style of the given brush
	public void setDrawingObject(Object brushObject)
	{
		// Only the brush's settings are kept; currentStroke is reset to null, so the passed brush
		// itself is never drawn and each DOWN makes a fresh instance.
		currentStroke = (BrushStroke) brushObject;
		strokeColor = currentStroke.getColor();
		brushSize = currentStroke.getSize();
		brushHardness = currentStroke.getHardness();
		brushParam = currentStroke.getBrushParam();
		brushStyle = currentStroke.getStyle();
		currentStroke = null;
	}
	
	public void setFrameClipRect(RectF frameClipRect) {
		// Stores the given rect without copying it and does not redraw or move the texture; call
		// setTexture afterwards so the texture picks up the new bounds.
		this.frameClipRect = frameClipRect;
	}  
	
	// In freehand mode touches draw brush strokes instead of moving items
	public void setFreHandDrawMode(boolean isFreeHandDrawMode) {
		freeHandMode = isFreeHandDrawMode;
	}

	public void setLayers(ArrayList<ImageState> layers) {
		this.layers = layers;
	}

	// Sets the listener notified when an item is selected
	public void setOnLongClickListener(OnLongClickListener longClickListener) {
		this.longClickListener = longClickListener;
	}

	public void setResizeMode(boolean isResizeMode) {
		// Setting this to true makes onTouchEvent send touches to handleDragTouch, which expects
		// activePoint to be set.
		resizeMode = isResizeMode;
	}
        
    public void setScaleFactor(float scaleFactor) {
        // Does not redraw; the new scale takes effect on the next onDraw.
        this.scaleFactor = scaleFactor;
    }
        
	public void setTexture(Bitmap tile) {
		// The tile repeats in both directions and its bounds come from the current frameClipRect,
		// so that rect should be set first.
		texture = new BitmapDrawable(getResources(), tile);
		texture.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		updateTextureBounds();
	}
}
