/*
 * The constructor builds three flipped copies of the source, then the quadrant clips, the source
 * rects and the destination rects. draw paints each bitmap into its destination under its quadrant
 * clip. Single-finger moves shift the destinations by per-move offsets whose signs depend on which
 * side of the center the finger is on. release frees the three derived copies and leaves the
 * source bitmap alone.
 */
package com.km.photomirrorscamerareflections.mirrors.handlers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.km.photomirrorscamerareflections.common.ReflectionStyle;
import com.km.photomirrorscamerareflections.mirrors.effect.MirrorBitmapFactory;
import com.km.photomirrorscamerareflections.mirrors.view.MirrorHandler;

/**
 * Draws four copies of the source that meet at the view center. Each copy is clipped to its
 * quadrant, and dragging pushes them apart or together.
 */
public class QuadMirror implements MirrorHandler {

	/**
	 * Chooses the quadrant each copy starts in. DEFAULT puts the source top-left, INVERTED puts it
	 * bottom-right.
	 */
	public enum QuadMirrorType {
		FOUR_MIRROR_DEFAULT,
		FOUR_MIRROR_INVERTED
	}

	/**
	 * halfWidth and halfHeight are both the point where the four copies meet and the split between
	 * the clips.
	 */
	private int width, height, halfWidth, halfHeight;
	private Bitmap source;
	/**
	 * Derived copies, built in createBitmaps and recycled by release.
	 */
	private Bitmap horizontalBitmap, verticalBitmap, doubleBitmap;
	/**
	 * Whole-bitmap source rects. initDestRects takes its destination sizes from them.
	 */
	private Rect sourceRect, doubleRect, horizontalRect, verticalRect;
	/**
	 * Destination rects. They move with each drag and stay where the drag left them.
	 */
	private Rect sourceDest, doubleDest, horizontalDest, verticalDest;
	/**
	 * Fixed quadrant clips that never move.
	 */
	private Rect sourceClip, doubleClip, horizontalClip, verticalClip;
	private Context context;

	private QuadMirrorType type = QuadMirrorType.FOUR_MIRROR_DEFAULT;
	/**
	 * Per-move offsets and the previous touch position, all truncated to int.
	 */
	private int offsetX, offsetY, lastX, lastY;

	/**
	 * source must be non-null, since createBitmaps and initSourceRects read it at once.
	 */
	public QuadMirror(Context context, Bitmap source, int width,
			int height, QuadMirrorType type) {
		this.context = context;
		this.type = type;
		this.source = source;
		this.width = width;
		this.height = height;
		// Integer halves: a width of 1081 gives 540.
		halfWidth = this.width / 2;
		halfHeight = this.height / 2;

		// Order matters. The source rects read the mirrored bitmaps, and the destination rects
		// read the source rects.
		createBitmaps();
		initClipRects();
		initSourceRects();
		initDestRects();
	}

	@Override
	public void release() {
		// Recycles only the derived bitmaps. source is not recycled here.
		if (verticalBitmap != null) {
			verticalBitmap.recycle();
		}
		if (doubleBitmap != null) {
			doubleBitmap.recycle();
		}
		if (horizontalBitmap != null) {
			horizontalBitmap.recycle();
		}
	}

	/**
	 * onTouch checks the pointer count, so only single-finger events reach here.
	 */
	private void handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case (MotionEvent.ACTION_DOWN):
			// These offsets are never applied; ACTION_MOVE overwrites them first.
			offsetX = (int) event.getX();
			offsetY = (int) event.getY();
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			break;
		case (MotionEvent.ACTION_MOVE):
			// Offsets are positive when the finger moves away from the center
			if(halfWidth>=event.getX())
				offsetX = (int) (lastX-event.getX());
			else
				offsetX = (int) (event.getX() - lastX);
			// Above the center, moving up from y 400 to 390 gives offsetY 10, which pushes the top
			// copies up. A point exactly on the center counts as the upper or left side.
			if(halfHeight>=event.getY())
				offsetY = (int) (lastY-event.getY());
			else
				offsetY = (int) (event.getY() - lastY);
			// Offsets are per move and accumulate in the destination rects. Example: right of
			// center, moving from x 700 to 710 gives offsetX 10. The horizontal copy shifts right
			// 10 and the source shifts left 10.
			switch (type) {
			case FOUR_MIRROR_DEFAULT:
				offsetDefault();
				break;
			case FOUR_MIRROR_INVERTED:
				offsetInverted();
				break;
			}
			// Saved truncated, so each step's delta is measured from a truncated position.
			lastX = (int) event.getX();
			lastY = (int) event.getY();
			break;
		// Lifting the finger changes nothing, so the copies stay where the drag put them.
		case (MotionEvent.ACTION_UP):
			break;
		}
	}

	/**
	 * In both layouts the four clips tile the view exactly and meet at halfWidth, halfHeight.
	 */
	private void initClipRects() {
		switch (type) {
		case FOUR_MIRROR_DEFAULT:
			// height / 2 equals halfHeight.
			sourceClip = new Rect(0, 0, halfWidth, height / 2);
			horizontalClip = new Rect(halfWidth, 0, width, height / 2);
			verticalClip = new Rect(0, halfHeight, halfWidth, height);
			doubleClip = new Rect(halfWidth, halfHeight, width, height);
			break;
		case FOUR_MIRROR_INVERTED:
			// Inverted layout puts the source bottom-right and the doubled copy top-left.
			sourceClip = new Rect(halfWidth, halfHeight, width, height);
			horizontalClip = new Rect(0, halfHeight, halfWidth, height);
			verticalClip = new Rect(halfWidth, 0, width, height / 2);
			doubleClip = new Rect(0, 0, halfWidth, height / 2);
			break;
		}
	}

	/**
	 * Order matters: doubleBitmap is made from verticalBitmap, so verticalBitmap must be built
	 * first.
	 */
	private void createBitmaps() {
		horizontalBitmap = MirrorBitmapFactory.createHorizontalMirror(
				context.getResources(), source, -1, null);
		verticalBitmap = MirrorBitmapFactory.createVerticalMirror(
				context.getResources(), source, -1, null);
		// Mirroring the vertical mirror horizontally flips the source both ways.
		doubleBitmap = MirrorBitmapFactory.createHorizontalMirror(
				context.getResources(), verticalBitmap, -1, null);
	}

	/**
	 * Each copy starts with one corner on the view center, so all four meet there.
	 */
	private void initDestRects() {
		switch (type) {
		case FOUR_MIRROR_DEFAULT:
			// top left
			sourceDest = new Rect(halfWidth - sourceRect.width(), halfHeight
					- sourceRect.height(), halfWidth, halfHeight);
			// top right
			horizontalDest = new Rect(halfWidth, halfHeight
					- horizontalRect.height(),
					halfWidth + horizontalRect.width(), halfHeight);
			// bottom left
			verticalDest = new Rect(halfWidth - verticalRect.width(),
					halfHeight, halfWidth,
					halfHeight + verticalRect.height());
			// bottom right
			doubleDest = new Rect(halfWidth, halfHeight, halfWidth
					+ sourceRect.width(), halfHeight + sourceRect.height());
			break;
		case FOUR_MIRROR_INVERTED:
			// bottom right
			sourceDest = new Rect(halfWidth, halfHeight, halfWidth
					+ sourceRect.width(), halfHeight + sourceRect.height());
			// bottom left
			horizontalDest = new Rect(halfWidth - verticalRect.width(),
					halfHeight, halfWidth,
					halfHeight + verticalRect.height());
			// top right
			verticalDest = new Rect(halfWidth, halfHeight
					- horizontalRect.height(), halfWidth
					+ horizontalRect.width(), halfHeight);
			// top left
			doubleDest = new Rect(halfWidth - sourceRect.width(), halfHeight
					- sourceRect.height(), halfWidth, halfHeight);
			break;
		}
	}

	private void initSourceRects() {
		sourceRect = new Rect(0, 0, source.getWidth(), source.getHeight());
		verticalRect = new Rect(0, 0, verticalBitmap.getWidth(),
				verticalBitmap.getHeight());
		doubleRect = new Rect(0, 0, doubleBitmap.getWidth(),
				doubleBitmap.getHeight());
		horizontalRect = new Rect(0, 0, horizontalBitmap.getWidth(),
				horizontalBitmap.getHeight());
	}

	/**
	 * For positive offsets each copy moves diagonally away from the center: the source up-left,
	 * the double copy down-right.
	 */
	private void offsetDefault() {
		// source
		sourceDest.offset(-offsetX, -offsetY);
		// horizontal
		horizontalDest.offset(offsetX, -offsetY);
		// vertical
		verticalDest.offset(-offsetX, offsetY);
		// double
		doubleDest.offset(offsetX, offsetY);
	}

	/**
	 * Same shifts as offsetDefault. Only the starting quadrants of the rects differ.
	 */
	private void offsetInverted() {
		// double
		doubleDest.offset(offsetX, offsetY);
		// vertical
		verticalDest.offset(-offsetX, offsetY);
		// horizontal
		horizontalDest.offset(offsetX, -offsetY);
		// source
		sourceDest.offset(-offsetX, -offsetY);
	}

	@Override
	public void draw(Canvas canvas) {
		// Each save and restore pair scopes one clip, so the next quadrant is not limited by the
		// previous clip.
		canvas.save();
		// Clipping keeps a dragged copy from spilling into a neighbouring quadrant.
		canvas.clipRect(sourceClip);
		canvas.drawBitmap(source, sourceRect, sourceDest, null);
		canvas.restore();
		canvas.save();
		canvas.clipRect(horizontalClip);
		canvas.drawBitmap(horizontalBitmap, horizontalRect, horizontalDest, null);
		canvas.restore();
		canvas.save();
		canvas.clipRect(verticalClip);
		canvas.drawBitmap(verticalBitmap, verticalRect, verticalDest, null);
		canvas.restore();
		canvas.save();
		canvas.clipRect(doubleClip);
		canvas.drawBitmap(doubleBitmap, doubleRect, doubleDest, null);
		canvas.restore();
	}

	/**
	 * Events with more than one finger are dropped here.
	 */
	@Override
	public void onTouch(MotionEvent event) {
		if (event.getPointerCount() <= 1) {
			handleTouch(event);
		}
	}

	/**
	 * Stores nothing, so getEffect stays 0.
	 */
	@Override
	public void setEffect(int effectNum) {

	}

	@Override
	public int getEffect() {
		// Always 0, whatever setEffect was given.
		return 0;
	}

	@Override
	public ReflectionStyle getReflectionType() {
		// Always null, so callers reading the reflection type must handle null.
		return null;
	}

	@Override
	public void setReflectionType(ReflectionStyle type) {

	}

	/**
	 * Ignores both arguments. The type set in the constructor stays in force.
	 */
	public void setOverlay(Bitmap overlay, QuadMirrorType type) {

	}
}
