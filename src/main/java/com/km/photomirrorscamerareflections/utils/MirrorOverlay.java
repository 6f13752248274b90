/*
 * Hit-tests against a rectangle and reports its centre together with a fixed scale of 1 and an
 * angle of 0, the same getters BaseImageLayer offers.
 */
package com.km.photomirrorscamerareflections.utils;

import android.graphics.RectF;

/**
 * A fixed area over the mirror that the views hit-test before their image layers. Gestures don't
 * move, scale or turn it, so it stays upright at scale 1.
 */
public class MirrorOverlay {
	/**
	 * Empty until set. RectF.contains is false for an empty rectangle, and it counts the left and
	 * top edges as inside but the right and bottom edges as outside.
	 */
	protected RectF bounds = new RectF();

	public boolean containsPoint(float x, float y) {
		return bounds.contains(x, y);
	}

	public float getCenterX() {
		return bounds.centerX();
	}

	public float getCenterY() {
		return bounds.centerY();
	}

	public float getScaleX() {
		return 1;
	}

	public float getScaleY() {
		return 1;
	}

	public float getAngle() {
		return 0;
	}
}
