/*
 * Holds one bitmap with a centre, an x and y scale and an angle, and uses them three ways: draw
 * maps the bitmap onto a canvas, containsPoint runs the same mapping backwards for hit tests, and
 * applyTransform takes new values from an ItemVisitor filled in by the gesture code. fitImage and
 * load reset the placement to upright, and load turns a top-left corner into the centre that the
 * other methods work from. The bitmap is shared by reference through getBitmap and setBitmap, and
 * after release it must not be drawn.
 */
package com.km.photomirrorscamerareflections.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * An image layer (a sticker, a text image or a grid photo): a bitmap drawn with its centre at
 * (centerX, centerY), scaled by scaleX and scaleY and turned by angle (radians) about that centre.
 */
public class BaseImageLayer {

	/**
	 * A layer's centre, scale and angle as the gesture handler reads and sets them. The flags say
	 * which values a transform applies: the one scale, the x and y scales, the angle.
	 */
	public static class ItemVisitor {
		/**
		 * x and y are always taken as the new centre. scale covers both axes only when updateScale
		 * is set and updateScaleXY is not.
		 */
		float x, y, scale, scaleX, scaleY, angle;
		boolean updateScale, updateScaleXY, updateAngle;

		public void set(float x, float y, boolean updateScale, float scale, boolean updateScaleXY, float scaleX,
				float scaleY, boolean updateAngle, float angle) {
			this.x = x;
			this.y = y;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}
	}

	private Bitmap bitmap;
	/**
	 * Bitmap filtering smooths the pixels when the layer is drawn scaled or turned.
	 */
	private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	protected float centerX, centerY;
	/**
	 * The scale stays 1 and the angle 0 until fitImage runs, so a layer that is never placed draws
	 * at its natural size around (0, 0).
	 */
	protected float scaleX = 1, scaleY = 1, angle;
	protected boolean selected;
	/** Set by the grid once the photo has been fitted into its cell. */
	public boolean fitted;

	public BaseImageLayer(Bitmap bitmap, Resources resources) {
		this.bitmap = bitmap;
	}

	/**
	 * Places the layer upright at the given scale with its centre at (centerX, centerY).
	 */
	public void fitImage(Resources resources, float centerX, float centerY, float scale) {
		this.centerX = centerX;
		this.centerY = centerY;
		scaleX = scale;
		scaleY = scale;
		angle = 0;
	}

	/**
	 * Places the layer upright at the given scale with its top-left corner at (x, y).
	 */
	public void load(Resources resources, float x, float y, float scale) {
		// Example: a 200x100 bitmap at scale 0.5 with its top-left corner at (10, 20) gets its
		// centre at (10 + 50, 20 + 25) = (60, 45).
		fitImage(resources, x + bitmap.getWidth() * scale / 2, y + bitmap.getHeight() * scale / 2, scale);
	}

	/**
	 * Tests the point against the scaled and turned bitmap rectangle.
	 */
	public boolean containsPoint(float x, float y) {
		// The point is turned back by the angle, into the layer's own axes.
		double cos = Math.cos(angle), sin = Math.sin(angle);
		float dx = x - centerX, dy = y - centerY;
		// This turns the point by minus the angle. Example: at angle pi/2, a point 10 below the
		// centre (dx 0, dy 10) gives localX 10 and localY 0, so it lies on the layer's own x axis.
		double localX = dx * cos + dy * sin;
		double localY = dy * cos - dx * sin;
		// Taking the absolute scale keeps mirrored (negative) scales hittable. Points exactly on
		// an edge count as inside.
		return Math.abs(localX) <= bitmap.getWidth() * Math.abs(scaleX) / 2
				&& Math.abs(localY) <= bitmap.getHeight() * Math.abs(scaleY) / 2;
	}

	/**
	 * Takes the centre, and the scale and angle the visitor's flags allow, from the visitor.
	 * Returns whether the layer moved, scaled or turned.
	 */
	public boolean applyTransform(ItemVisitor visitor) {
		// updateScaleXY takes precedence over updateScale, and with neither flag set the current
		// scale is kept.
		float newScaleX = visitor.updateScaleXY ? visitor.scaleX : visitor.updateScale ? visitor.scale : scaleX;
		float newScaleY = visitor.updateScaleXY ? visitor.scaleY : visitor.updateScale ? visitor.scale : scaleY;
		float newAngle = visitor.updateAngle ? visitor.angle : angle;
		// The comparison runs before the fields are overwritten and uses exact float equality, so
		// any difference counts as a change.
		boolean changed = visitor.x != centerX || visitor.y != centerY || newScaleX != scaleX || newScaleY != scaleY
				|| newAngle != angle;
		// The centre is always replaced, whatever the flags say.
		centerX = visitor.x;
		centerY = visitor.y;
		scaleX = newScaleX;
		scaleY = newScaleY;
		angle = newAngle;
		return changed;
	}

	public void draw(Canvas canvas) {
		// save and restore keep these transforms from affecting later draws on the same canvas. In
		// effect the bitmap is first scaled about its centre, then turned, then moved to (centerX,
		// centerY).
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		// Drawing at minus half the size puts the bitmap's centre on the translated origin.
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
		canvas.restore();
	}

	/** Frees the bitmap; the layer can't be drawn after this. */
	public void release() {
		// The guard makes a second release call do nothing.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public boolean isSelected() {
		return selected;
	}

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}
}
