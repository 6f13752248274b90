/*
 * Draws an image and its mirrored copy against each other across the centre line of a view of the
 * given size, and lets one finger slide both. The constructor halves the view size, builds the
 * mirror once through MirrorBitmapFactory, then sets up clip rects (which half each image may
 * paint), full-bitmap source rects, and destination rects that place both images against the
 * centre line. The mirror must exist before the source and destination rects are built, because
 * both read its size. draw paints each image clipped to its own half. Touch moves the two
 * destination rects by equal and opposite amounts, which keeps them symmetric about the centre.
 */
package com.km.photomirrorscamerareflections.mirrors.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.km.photomirrorscamerareflections.common.ReflectionStyle;
import com.km.photomirrorscamerareflections.mirrors.effect.MirrorBitmapFactory;
import com.km.photomirrorscamerareflections.mirrors.view.MirrorHandler;

public class ReflectionMirror implements MirrorHandler {
	public enum MirrorSide {
		LEFT_MIRROR, 
		RIGHT_MIRROR, 
		TOP_MIRROR, 
		BOTTOM_MIRROR
	};

	private Rect sourceRect, mirrorSourceRect;
	/**
	 * Screen placement of each image. These are the only rects that touch handling changes.
	 */
	private Rect sourceDestRect, mirrorDestRect;
	/**
	 * These clip rects stay fixed after construction and split the view at halfWidth or
	 * halfHeight.
	 */
	private Rect sourceClipRect, mirrorClipRect;
	private Bitmap mirrorBitmap, sourceBitmap;
	private int filterId;
	private ReflectionStyle mode;
	
	private int height, width;
	private int halfHeight, halfWidth;
	
	/**
	 * lastX and lastY hold the previous pointer position, so each MOVE delta covers only the
	 * distance since the previous event.
	 */
	private int lastX, lastY;
	private int deltaX, deltaY;

	private MirrorSide side;
	private Context context;

	public ReflectionMirror(Context context, Bitmap bitmapToMirror, int vWidth, int vHeight,
			MirrorSide side, int filterId, ReflectionStyle mode) {
		this.side = MirrorSide.LEFT_MIRROR;
		this.mode = ReflectionStyle.NORMAL;
		this.filterId = -1;
		
		this.mode = mode;
		this.filterId = filterId;
		
		this.context = context;
		this.side = side;
		this.sourceBitmap = bitmapToMirror;
		
		this.width = vWidth;
		this.height = vHeight;
		
		// Integer halving: a 401-pixel-wide view gives halfWidth 200, so for LEFT_MIRROR the
		// mirror half is 0..200 and the source half is 200..401.
		halfWidth = width / 2;
		halfHeight = height / 2;

		createMirrorBitmap();

		initClipRects();
		initSourceRects();

		positionMirrorRects();
	}

	private void handleTouch(MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			deltaX = (int) motionEvent.getX();
			deltaY = (int) motionEvent.getY();
			lastX = (int) motionEvent.getX();
			lastY = (int) motionEvent.getY();
			break;
		}
		case MotionEvent.ACTION_UP: {
			return;
		}

		case MotionEvent.ACTION_MOVE: {
			// On the mirrored axis the drag direction is taken relative to the centre line
			if (side == MirrorSide.LEFT_MIRROR
					|| side == MirrorSide.RIGHT_MIRROR) {
				// Distance is measured away from the centre line on both sides. With halfWidth
				// 200, a finger going from 150 to 140 gives deltaX 10, and a finger going from 250
				// to 260 also gives 10.
				if (halfWidth >= motionEvent.getX()) {
					deltaX = (int) (lastX - motionEvent.getX());
				} else {
					deltaX = (int) (motionEvent.getX() - lastX);
				}
			} else {
				deltaX = (int) (motionEvent.getX() - lastX);
			}

			if (side == MirrorSide.TOP_MIRROR
					|| side == MirrorSide.BOTTOM_MIRROR) {
				if (halfHeight >= motionEvent.getY()) {
					deltaY = (int) (lastY - motionEvent.getY());
				} else {
					deltaY = (int) (motionEvent.getY() - lastY);
				}
			} else {
				deltaY = (int) (motionEvent.getY() - lastY);
			}

			switch (side) {
			case BOTTOM_MIRROR:
				moveBottomMirror();
				break;
			case LEFT_MIRROR:
				moveLeftMirror();
				break;
			case RIGHT_MIRROR:
				moveRightMirror();
				break;
			case TOP_MIRROR:
				moveTopMirror();
				break;
			}

			// Updating after the move keeps each delta incremental.
			lastX = (int) motionEvent.getX();
			lastY = (int) motionEvent.getY();
			break;
		}
		}
	}
	
	/**
	 * The mirror has the source's size, so both rects meet at the centre. With a 400x600 view and
	 * a 300x200 bitmap, LEFT_MIRROR puts the source at (200,200,500,400) and the mirror at
	 * (-100,200,200,400); the parts outside the view are clipped. An odd bitmap height of 201
	 * gives rects 200 high, so the bitmap is scaled by one pixel.
	 */
	private void positionMirrorRects() {
		switch (side) {
		case LEFT_MIRROR: {
			sourceDestRect = new Rect(halfWidth, halfHeight - sourceBitmap.getHeight() / 2,
					halfWidth + sourceBitmap.getWidth(), halfHeight +
							sourceBitmap.getHeight() / 2);
			mirrorDestRect = new Rect(halfWidth - mirrorBitmap.getWidth(),
					halfHeight - mirrorBitmap.getHeight() / 2, halfWidth,
					halfHeight + mirrorBitmap.getHeight() / 2);
			break;
		}

		case RIGHT_MIRROR: {
			sourceDestRect = new Rect(halfWidth - sourceBitmap.getWidth(), halfHeight
					- sourceBitmap.getHeight() / 2, halfWidth, halfHeight + 
							sourceBitmap.getHeight() / 2);
			mirrorDestRect = new Rect(halfWidth, halfHeight - mirrorBitmap.getHeight() / 2,
					halfWidth + mirrorBitmap.getWidth(), halfHeight +
							mirrorBitmap.getHeight() / 2);
			break;
		}

		case TOP_MIRROR: {
			sourceDestRect = new Rect(halfWidth - sourceBitmap.getWidth() / 2, halfHeight,
					halfWidth + sourceBitmap.getWidth() / 2,
					halfHeight + sourceBitmap.getHeight());
			mirrorDestRect = new Rect(halfWidth - mirrorBitmap.getWidth() / 2,
					halfHeight - mirrorBitmap.getHeight(),
					halfWidth + mirrorBitmap.getWidth() / 2, halfHeight);
			break;
		}

		case BOTTOM_MIRROR: {
			sourceDestRect = new Rect(halfWidth - sourceBitmap.getWidth() / 2,
					halfHeight - sourceBitmap.getHeight(), 
					halfWidth + sourceBitmap.getWidth() / 2,
					halfHeight);
			mirrorDestRect = new Rect(halfWidth - mirrorBitmap.getWidth() / 2, halfHeight,
					halfWidth + mirrorBitmap.getWidth() / 2, halfHeight +
							mirrorBitmap.getHeight());
			break;
		}
		}
	}

	private void initSourceRects() {
		sourceRect = new Rect(0, 0, sourceBitmap.getWidth(), 
				sourceBitmap.getHeight());
		mirrorSourceRect = new Rect(0, 0, mirrorBitmap.getWidth(), 
				mirrorBitmap.getHeight());
	}

	private void initClipRects() {
		switch (side) {
		case LEFT_MIRROR: {
			sourceClipRect = new Rect(halfWidth, 0, width, height);
			mirrorClipRect = new Rect(0, 0, halfWidth, height);
			break;
		}

		case RIGHT_MIRROR: {
			mirrorClipRect = new Rect(halfWidth, 0, width, height);
			sourceClipRect = new Rect(0, 0, halfWidth, height);
			break;
		}

		case TOP_MIRROR: {
			sourceClipRect = new Rect(0, halfHeight, width, height);
			mirrorClipRect = new Rect(0, 0, width, halfHeight);
			break;
		}

		case BOTTOM_MIRROR: {
			mirrorClipRect = new Rect(0, halfHeight, width, height);
			sourceClipRect = new Rect(0, 0, width, halfHeight);
			break;
		}
		}
	}

	/**
	 * The bitmap is built only here, with the filter id and mode given at construction; setEffect
	 * and setReflectionType only store values.
	 */
	private void createMirrorBitmap() {
		switch (side) {
		case LEFT_MIRROR: {
			mirrorBitmap = MirrorBitmapFactory.createHorizontalMirror(context.getResources(), sourceBitmap, 
					filterId, mode);
			break;
		}

		case RIGHT_MIRROR: {
			mirrorBitmap = MirrorBitmapFactory.createHorizontalMirror(context.getResources(), sourceBitmap, 
					filterId, mode);
			break;
		}

		case TOP_MIRROR: {
			mirrorBitmap = MirrorBitmapFactory.createVerticalMirror(context.getResources(), sourceBitmap, 
					filterId, mode);
			break;
		}

		case BOTTOM_MIRROR: {
			mirrorBitmap = MirrorBitmapFactory.createVerticalMirror(context.getResources(), sourceBitmap, 
					filterId, mode);
			break;
		}

		}
	}

	// Each move is undone when the source image would no longer reach the centre line
	private void moveTopMirror() {
		// With halfHeight 300, the source top starts at 300. A deltaY of 10 would put it at 310,
		// past the clip top, so the move is undone; a deltaY of -10 moves it to 290 and moves the
		// mirror down 10.
		sourceDestRect.offset(0, deltaY);
		mirrorDestRect.offset(0, -deltaY);
		if (sourceDestRect.bottom < sourceClipRect.top
				|| sourceDestRect.top > sourceClipRect.top) {
			sourceDestRect.offset(0, -deltaY);
			mirrorDestRect.offset(0, deltaY);
		}
	}

	/**
	 * The source's bottom edge starts on the centre line. With halfHeight 300, a deltaY of 10
	 * lifts that edge to 290 and is undone, while -10 drops it to 310 and is kept.
	 */
	private void moveBottomMirror() {
		sourceDestRect.offset(0, -deltaY);
		mirrorDestRect.offset(0, deltaY);
		if (sourceDestRect.top > sourceClipRect.bottom
				|| sourceDestRect.bottom < sourceClipRect.bottom) {
			sourceDestRect.offset(0, deltaY);
			mirrorDestRect.offset(0, -deltaY);
		}
	}

	/**
	 * Only zero or negative deltaX is kept: the source's left edge may not move right of the
	 * centre line at halfWidth.
	 */
	private void moveLeftMirror() {
		sourceDestRect.offset(deltaX, 0);
		mirrorDestRect.offset(-deltaX, 0);
		if (sourceDestRect.left > sourceClipRect.left
				|| sourceDestRect.right < sourceClipRect.left) {
			sourceDestRect.offset(-deltaX, 0);
			mirrorDestRect.offset(deltaX, 0);
		}
	}

	/**
	 * The mirror image of the left case: the source's right edge may not move left of the centre
	 * line.
	 */
	private void moveRightMirror() {
		sourceDestRect.offset(-deltaX, 0);
		mirrorDestRect.offset(deltaX, 0);
		if (sourceDestRect.right < sourceClipRect.right
				|| sourceDestRect.left > sourceClipRect.right) {
			sourceDestRect.offset(deltaX, 0);
			mirrorDestRect.offset(-deltaX, 0);
		}
	}

	@Override
	public void release() {
		// The recycled check makes a second call harmless; draw uses mirrorBitmap and cannot be
		// called after this.
		if (mirrorBitmap != null && !mirrorBitmap.isRecycled())
			mirrorBitmap.recycle();
	}

	@Override
	public void setEffect(int filterId) {
		this.filterId = filterId;
	}

	/**
	 * Only the bitmap is replaced; mirrorSourceRect and mirrorDestRect keep the sizes taken from
	 * the bitmap built at construction.
	 */
	public void setMirrorBitmap(Bitmap mirrorBitmap, MirrorSide side) {
		this.mirrorBitmap = mirrorBitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		// Each clip sits inside its own save and restore, so the source clip does not limit the
		// mirror draw.
		canvas.save();
		canvas.clipRect(sourceClipRect);
		canvas.drawBitmap(sourceBitmap, sourceRect, sourceDestRect, null);
		canvas.restore();

		canvas.save();
		canvas.clipRect(mirrorClipRect);
		canvas.drawBitmap(mirrorBitmap, mirrorSourceRect, mirrorDestRect, null);
		canvas.restore();
	}

	@Override
	public void onTouch(MotionEvent motionEvent) {
		// Events with more than one pointer are dropped whole and do not update lastX or lastY.
		if(motionEvent.getPointerCount() > 1){
			return;
		}
		handleTouch(motionEvent);	
	}

	@Override
	public void setReflectionType(ReflectionStyle mode) {
		this.mode = mode;
	}

	@Override
	public ReflectionStyle getReflectionType() {
		return mode;
	}

	@Override
	public int getEffect() {
		return filterId;
	}
}
