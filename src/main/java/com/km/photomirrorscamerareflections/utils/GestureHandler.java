/*
 * Follows one touch sequence at a time. On the first finger down it asks the listener for the
 * layer under the point. On each later move it rebuilds that layer's transform from a snapshot
 * taken by anchor, plus how far the fingers have moved since then. Each time the number of fingers
 * changes, anchor takes a fresh snapshot, so the gesture goes on without a jump. Taps and long
 * presses go through a GestureDetector that shares the same touch state and object. For every
 * event, onTouchUpdate is the last listener call.
 */
package com.km.photomirrorscamerareflections.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.km.photomirrorscamerareflections.utils.BaseImageLayer.ItemVisitor;

/**
 * Turns a view's touch events into its listener's calls: one finger drags the layer it went down
 * on, two fingers also scale and turn it, a tap reports it to onTap and a long press to
 * selectObject.
 */
public class GestureHandler {

	/** The view side of the gestures. */
	public interface GestureListener {
		/** Returns the layer under the touch point, or null. */
		Object findObjectAt(ItemClickListener touch);

		/** Called after each touch event with the touched layer, and with null once the touch ends. */
		void onTouchUpdate(Object object, ItemClickListener touch);

		/** Puts the layer's centre, scale and angle, and which of them may change, into the visitor. */
		void getTransform(Object object, ItemVisitor visitor);

		/** Applies the visitor's values to the layer; returns whether it took them. */
		boolean setTransform(Object object, ItemVisitor visitor, ItemClickListener touch);

		/** A tap, with the layer under it or null. */
		default void onTap(Object object, ItemClickListener touch) {
		}

		/** A long press, with the layer under it or null. */
		default void selectObject(Object object, ItemClickListener touch) {
		}
	}

	/** The state of the pointers of the latest touch event. */
	public static class ItemClickListener {
		/**
		 * Pointers beyond the twentieth are ignored.
		 */
		private static final int MAX_POINTERS = 20;
		private float[] xs = new float[MAX_POINTERS];
		private float[] ys = new float[MAX_POINTERS];
		private float[] sizes = new float[MAX_POINTERS];
		private int pointerCount;
		private float x, y;
		private boolean down;

		/** Reads the pointers that stay down after the event; the one going up is left out. */
		void read(MotionEvent event) {
			int action = event.getActionMasked();
			// An ACTION_POINTER_UP event still lists the finger that is lifting. Skipping its
			// index means that anchor, which runs on that same event, sees only the fingers that
			// remain.
			int leaving = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
			pointerCount = 0;
			// On UP and CANCEL no pointer is counted, so down becomes false.
			if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
				for (int i = 0; i < event.getPointerCount() && pointerCount < MAX_POINTERS; i++) {
					if (i != leaving) {
						xs[pointerCount] = event.getX(i);
						ys[pointerCount] = event.getY(i);
						sizes[pointerCount] = event.getSize(i);
						pointerCount++;
					}
				}
			}
			down = pointerCount > 0;
			// Example: fingers at (100, 0) and (300, 0) give x = 200. With no finger left down,
			// the event's own position is used.
			x = pointerCount > 1 ? (xs[0] + xs[1]) / 2 : pointerCount == 1 ? xs[0] : event.getX();
			y = pointerCount > 1 ? (ys[0] + ys[1]) / 2 : pointerCount == 1 ? ys[0] : event.getY();
		}

		/**
		 * The arrays are copied, so a saved copy doesn't change when read later overwrites this
		 * object's arrays.
		 */
		public void set(ItemClickListener other) {
			xs = other.xs.clone();
			ys = other.ys.clone();
			sizes = other.sizes.clone();
			pointerCount = other.pointerCount;
			x = other.x;
			y = other.y;
			down = other.down;
		}

		/** The touch point: the first pointer, or the middle of the first two. */
		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		/**
		 * These are the live arrays, refilled by every read. Only the first getPointerCount
		 * entries belong to the latest event.
		 */
		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getSizes() {
			return sizes;
		}

		public int getPointerCount() {
			return pointerCount;
		}

		public boolean isDown() {
			return down;
		}
	}

	/** Below this finger distance in pixels a pinch doesn't scale. */
	private static final float MIN_SPAN = 30;

	private GestureListener listener;
	private GestureDetector detector;
	private ItemClickListener touch = new ItemClickListener();
	/**
	 * start holds the layer's transform from the last anchor. current is refilled and reused for
	 * every move.
	 */
	private ItemVisitor start = new ItemVisitor();
	private ItemVisitor current = new ItemVisitor();
	private Object object;
	/**
	 * These are the finger positions, spans and pinch angle at the last anchor. Every move is
	 * measured against them.
	 */
	private float startX, startY, startSpan, startSpanX, startSpanY, startPinchAngle;
	private int startCount;

	public GestureHandler(GestureListener gestureListener) {
		listener = gestureListener;
		// Without a context the platform's default slop and timeouts apply.
		detector = new GestureDetector(null, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// object is the layer found on ACTION_DOWN, so a tap reports the same layer that a
				// drag would move.
				listener.onTap(object, touch);
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				listener.selectObject(object, touch);
			}
		});
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getActionMasked();
		// The touch is read first, so that findObjectAt and the detector callbacks see this
		// event's fingers.
		touch.read(event);
		if (action == MotionEvent.ACTION_DOWN) {
			object = listener.findObjectAt(touch);
		}
		detector.onTouchEvent(event);
		// ACTION_DOWN on a layer is not a move, so it falls into the next branch and sets the
		// first anchor.
		if (object != null && action == MotionEvent.ACTION_MOVE) {
			transform();
		} else if (object != null && touch.isDown()) {
			// A finger went down or up: the drag or pinch starts again from here.
			anchor();
		} else if (!touch.isDown()) {
			// Once every finger is up, the layer is forgotten, and onTouchUpdate is then called
			// with null.
			object = null;
		}
		listener.onTouchUpdate(object, touch);
		return true;
	}

	/** Takes the layer's transform and the fingers' places as the start of a drag or pinch. */
	private void anchor() {
		listener.getTransform(object, start);
		// With a one-finger anchor, moves only drag. Scaling and turning wait for the anchor that
		// a second finger going down sets.
		startCount = touch.getPointerCount();
		startX = touch.getX();
		startY = touch.getY();
		startSpanX = spanX();
		startSpanY = spanY();
		startSpan = (float) Math.hypot(startSpanX, startSpanY);
		startPinchAngle = pinchAngle();
	}

	private void transform() {
		float scale = start.scale, scaleX = start.scaleX, scaleY = start.scaleY, angle = start.angle;
		if (startCount > 1 && touch.getPointerCount() > 1) {
			float span = (float) Math.hypot(spanX(), spanY());
			// The scale follows the ratio of finger distances. Example: a start span of 100, a
			// span of 150 now and a start scale of 2 give 3. Spans under MIN_SPAN leave the scale
			// unchanged, which avoids huge ratios when the fingers are close.
			if (startSpan >= MIN_SPAN && span >= MIN_SPAN) {
				scale = start.scale * span / startSpan;
			}
			// The x and y spans are handled separately. Two fingers side by side have a near-zero
			// spanY, so they stretch scaleX and leave scaleY alone.
			if (startSpanX >= MIN_SPAN && spanX() >= MIN_SPAN) {
				scaleX = start.scaleX * spanX() / startSpanX;
			}
			if (startSpanY >= MIN_SPAN && spanY() >= MIN_SPAN) {
				scaleY = start.scaleY * spanY() / startSpanY;
			}
			// The layer turns by the same angle that the line between the first two fingers has
			// turned since the anchor.
			angle = start.angle + pinchAngle() - startPinchAngle;
		}
		// The new centre is the start centre plus the touch point's movement. With two fingers,
		// the touch point is their midpoint.
		current.set(start.x + touch.getX() - startX, start.y + touch.getY() - startY, start.updateScale, scale,
				start.updateScaleXY, scaleX, scaleY, start.updateAngle, angle);
		// The result is ignored. The next move is again computed from start, not from what the
		// layer accepted.
		listener.setTransform(object, current, touch);
	}

	private float spanX() {
		return touch.getPointerCount() > 1 ? Math.abs(touch.getXs()[1] - touch.getXs()[0]) : 0;
	}

	private float spanY() {
		return touch.getPointerCount() > 1 ? Math.abs(touch.getYs()[1] - touch.getYs()[0]) : 0;
	}

	private float pinchAngle() {
		return touch.getPointerCount() > 1
				? (float) Math.atan2(touch.getYs()[1] - touch.getYs()[0], touch.getXs()[1] - touch.getXs()[0])
				: 0;
	}
}
