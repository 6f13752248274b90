/*
 * Draws a tilted three-dimensional mirror scene. The source image fills the right half of the
 * bounds and a mirrored copy fills the left half. Two copies, rotated by their path segments'
 * angles, are clipped to the first two segments. The constructor sorts segments by id, measures
 * clip areas, builds bitmaps and then fits destination rectangles, in that order because each step
 * reads fields the one before it set. One-finger drags slide the pictures inside their clip areas,
 * with the reflected parts moving the opposite way horizontally. A drag that would uncover a clip
 * area is undone.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.km.svg.PathSegment;

import java.util.Collections;
import java.util.List;

/** 
 * 3D mirror renderer
 */
public class TiltMirrorRenderer implements Mirror
{
	/**
	 * Where the source is drawn; it is made larger than sourceClipRect by the zoom factor, which
	 * leaves room to drag.
	 */
	private RectF sourceDstRect ;
	private RectF reflectionDstRect ;
	
	private RectF bounds;
	private List<PathSegment> pathInfos ;
	private Bitmap leftMirrorImage;
	private Bitmap rightMirrorImage;
	private Bitmap sourceBitmap ;
	private Bitmap bitmap;
	private Context context;
	private int width;
	private int height;
	private int centerX;
	private int centerY;
	/**
	 * lastX and lastY hold the previous touch position. dragDx and dragDy hold the change since
	 * then, and moveRects reads them.
	 */
	private int lastX;
	private int lastY;
	private int dragDx;
	private int dragDy;	 
	private float scale = 1.0f; 
	private int index = -1;
	private Bitmap reflectionBitmap;
	private RenderStyle style = RenderStyle.NORMAL;
	private boolean touchActive;
	private RectF leftMirrorRect ;
	private RectF rightMirrorRect ;
	private RectF leftPathBounds;
	private RectF rightPathBounds ;
	private RectF sourceClipRect ;
	private RectF reflectionClipRect ;
	/**
	 * With 1.1, each fitted image ends up 10% larger than the area it must cover, so it can slide
	 * a little without uncovering an edge.
	 */
	private float zoom = 1.1f;	
	
	/*
	 * constructor
	 */
	
	public TiltMirrorRenderer(Context context, Bitmap bitmap, Bitmap sourceBitmap, int width, int height,int initIndex, RenderStyle style, List<PathSegment> pathInfos,RectF bounds)
	{
		this.style = style;
		index      = initIndex;
		this.context = context;
		this.bitmap = bitmap;
		this.width = width;
		this.height = height;
		this.centerX = this.width / 2;
		this.centerY = this.height / 2;
		this.pathInfos = pathInfos;
		this.sourceBitmap = sourceBitmap;
		// Collections.sort reorders the caller's list in place. Afterwards indexes 0 and 1 are the
		// two lowest-id segments, used as the left and right mirror. The list must hold at least
		// two segments.
		Collections.sort(this.pathInfos, new TiltPathComparator(this));
		this.bounds = bounds;
		initRects();
		loadBitmaps();
		computeRects();
	}
	
	/*
	 * rotate bitmap to desired angle
	 */
	
	private Bitmap rotateBitmap( Bitmap mBitmap, float angle )
	{
		Matrix m = new Matrix();
		// Turns the image about its own centre; with filtering on, the copy is smoothed, and for
		// angles that are not multiples of 90 it is larger than the input so the turned corners
		// fit.
		m.postRotate(angle,mBitmap.getWidth()/2,mBitmap.getHeight()/2);
		return 
			Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(),
				mBitmap.getHeight(), m, true);
	}
	
	/*
	 * Touch handler
	 */
	
	private void handleTouch(MotionEvent event)
    {
    	// Example: down at (100, 200), then a move to (110, 195) gives dragDx 10 and dragDy -5.
    	// The source moves right 10 and up 5, and the reflection moves left 10 and up 5.
    	switch( event.getAction() )
    	{
	    	case MotionEvent.ACTION_DOWN:
	    	{
	    		touchActive = true;
	    		// These hold the raw position only until the first move, which overwrites them
	    		// with a real change before moveRects reads them.
	    		dragDx = (int) event.getX();
	    		dragDy = (int) event.getY();
	    		lastX = (int)event.getX();
	    		lastY = (int)event.getY();
	    	}
	    	break;
	    	case MotionEvent.ACTION_UP:
	    	{
	    		touchActive = false;
	    	}
	    	break;
	    	case MotionEvent.ACTION_MOVE:
	    	{
	    		// Moves after an ACTION_UP are ignored until the next ACTION_DOWN.
	    		if ( touchActive ) 
	    		{
	    			dragDx = (int)( event.getX() - lastX);
	    			dragDy = (int)( event.getY() - lastY);
	    			moveRects();
	    			// The last position is updated after moving, so each move applies only the
	    			// change since the previous event.
	    			lastX = (int)event.getX();
	    			lastY = (int)event.getY();
	    		}   		
	    	}
	    	break;
	    	default:
	    	break;
    	}
    }
	
	/*
	 * Fits each bitmap over its clip area, enlarged by the zoom factor.
	 */
	
	private void computeRects() {
		// Cover fit: the width ratio is tried first. If the height then falls short of the clip
		// area, the height ratio is used instead, so the image covers both directions. Zoom then
		// scales it about the clip centre. Example: a 540×1200 clip and a 1080×1920 bitmap give a
		// width ratio of 0.5, making the height 960, which is less than 1200. So ratio becomes
		// 0.625, and with zoom the rectangle is 742.5×1320.
		float ratio = sourceClipRect.width() / bitmap.getWidth();
		if ( bitmap.getHeight() * ratio < sourceClipRect.height() ) {
			ratio = sourceClipRect.height() / bitmap.getHeight();
		}
		float dstRectLeft = sourceClipRect.centerX() - (bitmap.getWidth()/2) * ratio * zoom;
		float dstRectRight = sourceClipRect.centerX() + (bitmap.getWidth()/2) * ratio * zoom;
		float dstRectTop = sourceClipRect.centerY() - (bitmap.getHeight()/2) * ratio * zoom;
		float dstRectBottom = sourceClipRect.centerY() + (bitmap.getHeight()/2) * ratio * zoom;
		sourceDstRect = new RectF(dstRectLeft,dstRectTop,dstRectRight,dstRectBottom);
		// The reflection is fitted the same way to its own clip area; its size comes from
		// reflectionBitmap, not the source.
		ratio = reflectionClipRect.width() / reflectionBitmap.getWidth();
		if ( reflectionBitmap.getHeight() * ratio < reflectionClipRect.height() ) {
			ratio = reflectionClipRect.height() / reflectionBitmap.getHeight();
		}
		dstRectLeft = reflectionClipRect.centerX() - (reflectionBitmap.getWidth()/2) * ratio * zoom;
		dstRectRight = reflectionClipRect.centerX() + (reflectionBitmap.getWidth()/2) * ratio * zoom;
		dstRectTop = reflectionClipRect.centerY() - (reflectionBitmap.getHeight()/2) * ratio * zoom;
		dstRectBottom = reflectionClipRect.centerY() + (reflectionBitmap.getHeight()/2) * ratio * zoom;
		reflectionDstRect = new RectF(dstRectLeft,dstRectTop,dstRectRight,dstRectBottom);
		float mirrorRectLeft ;
		float mirrorRectRight ;
		float mirrorRectTop ;
		float mirrorRectBottom ;
		
		// Each rotated image is fitted to the bounds of its path, not to a half of the screen.
		ratio = leftPathBounds.width() / leftMirrorImage.getWidth();
		if ( leftMirrorImage.getHeight() * ratio < leftPathBounds.height() ) {
			ratio = leftPathBounds.height() / leftMirrorImage.getHeight();
		}
		mirrorRectLeft = leftPathBounds.centerX() - (leftMirrorImage.getWidth()/2) * ratio * zoom;
		mirrorRectRight = leftPathBounds.centerX() + (leftMirrorImage.getWidth()/2) * ratio * zoom;
		mirrorRectTop = leftPathBounds.centerY() - (leftMirrorImage.getHeight()/2) * ratio * zoom;
		mirrorRectBottom = leftPathBounds.centerY() + (leftMirrorImage.getHeight()/2) * ratio * zoom;
		leftMirrorRect = new RectF(mirrorRectLeft,mirrorRectTop,mirrorRectRight,mirrorRectBottom);

		ratio = rightPathBounds.width() / rightMirrorImage.getWidth();
		if ( rightMirrorImage.getHeight() * ratio < rightPathBounds.height() ) {
			ratio = rightPathBounds.height() / rightMirrorImage.getHeight();
		}
		mirrorRectLeft = rightPathBounds.centerX() - (rightMirrorImage.getWidth()/2) * ratio * zoom;
		mirrorRectRight = rightPathBounds.centerX() + (rightMirrorImage.getWidth()/2) * ratio * zoom;
		mirrorRectTop = rightPathBounds.centerY() - (rightMirrorImage.getHeight()/2) * ratio * zoom;
		mirrorRectBottom = rightPathBounds.centerY() + (rightMirrorImage.getHeight()/2) * ratio * zoom;
		rightMirrorRect = new RectF(mirrorRectLeft,mirrorRectTop,mirrorRectRight,mirrorRectBottom);	
	}
	
	/*
	 * Splits the bounds into two halves and measures both mirror paths.
	 */
	
	private void initRects()
	{ 
		// sourceClipRect spans from the centre to the right edge. reflectionClipRect spans from x 0 to
		// the centre.
		sourceClipRect  = new RectF(bounds.centerX(), bounds.top,
				bounds.right, bounds.bottom);
		reflectionClipRect = new RectF(0, bounds.top, bounds.centerX(),
				bounds.bottom); 
		leftPathBounds = new RectF();
		rightPathBounds = new RectF();
		// Fails unless at least two segments exist; these two bounds are the areas the rotated
		// images must cover and are checked against in moveRects.
		pathInfos.get(0).getPath().computeBounds(leftPathBounds, true);
		pathInfos.get(1).getPath().computeBounds(rightPathBounds, true);
	}
	
	/*
	 * Builds the reflection and the two rotated mirror images.
	 */
	
	private void loadBitmaps() {
		// The reflection uses the index and style held at construction; setIndex and setType later
		// do not rebuild it.
		reflectionBitmap = MirrorBitmaps.mirrorHorizontal(context.getResources(), sourceBitmap,
				index, style);
		// Both mirror images come from bitmap rather than sourceBitmap, each turned by its own
		// segment's angle.
		leftMirrorImage = rotateBitmap(bitmap,
				pathInfos
				.get(0).getRotation());
		rightMirrorImage = rotateBitmap(bitmap,
				pathInfos
				.get(1).getRotation());
	}
	
	
	/*
	 * move 3d mirror view
	 */
	
	private void moveRects()
	{
		sourceDstRect.offset(dragDx, dragDy);
		// The reflection and the left mirror move the opposite way horizontally, so they stay
		// mirror images of the source and the right mirror.
		reflectionDstRect.offset(-dragDx, dragDy);
		leftMirrorRect.offset(-dragDx, dragDy);
		rightMirrorRect.offset(dragDx, dragDy);
				
		// Example: if sourceDstRect.left is 20 left of the clip edge and the drag is 30 to the
		// right, it ends 10 inside. That uncovers the clip area, so this pair moves back.
		if ((sourceDstRect.left > sourceClipRect.left)
				|| (sourceDstRect.right < sourceClipRect.right)
				|| (reflectionDstRect.left > reflectionClipRect.left)
				|| (sourceDstRect.top > sourceClipRect.top)
				|| (sourceDstRect.bottom < sourceClipRect.bottom)
				|| (reflectionDstRect.right < reflectionClipRect.right)
				|| (reflectionDstRect.top > reflectionClipRect.top)
				|| (reflectionDstRect.bottom < reflectionClipRect.bottom)) 
		{ 
			// Only the source and reflection pair is moved back here; the mirror pair is checked
			// on its own below, so one pair can move while the other stays.
			sourceDstRect.offset(-dragDx, -dragDy);
			reflectionDstRect.offset(dragDx, -dragDy); 
		}
		
		if ( (leftMirrorRect.left > leftPathBounds.left)
				|| ( rightMirrorRect.left > rightPathBounds.left )
				|| (leftMirrorRect.right < leftPathBounds.right)
				|| (rightMirrorRect.right < rightPathBounds.right)
				|| (leftMirrorRect.top > leftPathBounds.top)
				|| (leftMirrorRect.bottom < leftPathBounds.bottom)
				|| (rightMirrorRect.top > rightPathBounds.top)
				|| (rightMirrorRect.bottom < rightPathBounds.bottom) ) 
		{ 
			// The reverse offsets are the exact negatives of the ones applied above, which returns
			// both mirror rectangles to where they were.
			leftMirrorRect.offset(dragDx, -dragDy);
			rightMirrorRect.offset(-dragDx, -dragDy);
		}
	}

	
	/*
	 * recycle bitmaps
	 */
	 
	@Override
	public void release()
	{
		// The reflection and the turned copies are freed here; a copy turned by no angle is the
		// input bitmap itself, which MirrorManager recycles. Do not call draw after this.
		if ( reflectionBitmap != null )
		{
			reflectionBitmap.recycle();
			reflectionBitmap = null;
		}
		if ( leftMirrorImage != bitmap )
			leftMirrorImage.recycle();
		if ( rightMirrorImage != bitmap )
			rightMirrorImage.recycle();
	}
  
	/*
	 * set current index
	 */
	
	@Override
	public void setIndex(int index)
	{
		// Only stored and returned by getIndex. The reflection is not rebuilt.
		this.index = index;
	}

	/*
	 * render three dimensional mirrors
	 */

	@Override
	public void draw(Canvas c)
	{
		// The two halves are drawn first and the two rotated mirrors after them, so the mirrors
		// paint on top. Each save and restore stops a clip from reaching the next drawing.
		if ( sourceClipRect != null )
		{
			c.save();
			c.clipRect(sourceClipRect);
			c.drawBitmap(sourceBitmap, null, sourceDstRect, null);
			c.restore();
		}
		
		if (reflectionClipRect != null)
		{
			c.save();
			c.clipRect(reflectionClipRect);
			c.drawBitmap(reflectionBitmap, null, reflectionDstRect, null);
			c.restore();
		}
		
		if ( leftPathBounds != null )
		{
			c.save();
			// Clipping to the path itself, not its bounds, keeps the rotated image inside the
			// segment's shape.
			c.clipPath(pathInfos.get(0).getPath());
			c.drawBitmap(leftMirrorImage, null, leftMirrorRect, null);
			c.restore();
		}
		if (rightPathBounds != null)
		{
			c.save();
			c.clipPath(pathInfos.get(1).getPath());
			c.drawBitmap(rightMirrorImage, null, rightMirrorRect, null);
			c.restore();
		}
	}

	/*
	 * Touch listener
	 */
	
	@Override
	public void onTouchEvent(MotionEvent event)
	{
		// Events with more than one finger are dropped, so a second finger neither moves nor ends
		// the drag.
		if ( event.getPointerCount() <= 1 )
		{
			handleTouch(event);
		}
	}

	/*
	 * MIRROR RENDERING STYLE
	 */
	
	@Override
	public void setType(RenderStyle type)
	{ 
		// Only stored and returned by getType; MirrorManager passes it to the next renderer it
		// builds.
		this.style = type;
	}

	@Override
	public RenderStyle getType()
	{
		return style;
	}

	@Override
	public int getIndex()
	{
		return index;
	}

	@Override
	public void recycle()
	{
		// Frees only the reflection, while release also frees the rotated copies.
		if ( reflectionBitmap != null )
		{
			reflectionBitmap.recycle();
			reflectionBitmap = null;
		}
	}
}
