/*
 * Drives GestureHandler with MotionEvents built by touch and checks the outcome on two bitmap
 * layers: drags, pinch scaling and turning, per-axis stretching, taps and long presses. The
 * handler reaches the layers only through the anonymous GestureListener: it asks which layer lies
 * under a pointer, reads that layer's transform into an ItemVisitor and writes the changed one
 * back through applyTransform. The fields flags, tapped, taps, longPressed and longPresses are
 * shared between that listener and the test methods, which read them after the last event.
 */
package com.km.photomirrorscamerareflections.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.km.photomirrorscamerareflections.utils.BaseImageLayer.ItemVisitor;
import com.km.photomirrorscamerareflections.utils.GestureHandler.ItemClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Drives the handler with real MotionEvents through a listener that does what the three views do:
 * hit-test the layers top first, hand the flags and the layer's transform, apply the new one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureHandlerTest {

	private final List<BaseImageLayer> layers = new ArrayList<BaseImageLayer>();
	/**
	 * Per the tests, 1 (the default) lets a pinch turn the layer, and 2 scales each axis on its
	 * own without turning.
	 */
	private int flags = 1;
	private Object tapped, longPressed;
	private int taps, longPresses;
	/**
	 * Every event of one gesture must carry the same down time, so it is reset only on
	 * ACTION_DOWN.
	 */
	private long downTime;

	private final GestureHandler handler = new GestureHandler(new GestureHandler.GestureListener() {
		@Override
		public Object findObjectAt(ItemClickListener touch) {
			// Searches from the last added layer down, so the upper one wins where layers overlap;
			// null means empty space, which onTap still receives.
			for (int i = layers.size() - 1; i >= 0; i--) {
				if (layers.get(i).containsPoint(touch.getX(), touch.getY())) {
					return layers.get(i);
				}
			}
			return null;
		}

		@Override
		public void onTouchUpdate(Object object, ItemClickListener touch) {
		}

		@Override
		public void getTransform(Object object, ItemVisitor visitor) {
			BaseImageLayer layer = (BaseImageLayer) object;
			// Bit 2 chooses between the uniform scale, given as the mean of the x and y scales,
			// and the separate scales; bit 1 gates the angle. flags is read on every call.
			visitor.set(layer.getCenterX(), layer.getCenterY(), (flags & 2) == 0, (layer.getScaleX() + layer.getScaleY()) / 2,
					(flags & 2) != 0, layer.getScaleX(), layer.getScaleY(), (flags & 1) != 0, layer.getAngle());
		}

		@Override
		public boolean setTransform(Object object, ItemVisitor visitor, ItemClickListener touch) {
			// The handler gets applyTransform's answer on whether the new transform was taken.
			return ((BaseImageLayer) object).applyTransform(visitor);
		}

		@Override
		public void onTap(Object object, ItemClickListener touch) {
			tapped = object;
			taps++;
		}

		@Override
		public void selectObject(Object object, ItemClickListener touch) {
			longPressed = object;
			longPresses++;
		}
	});

	private BaseImageLayer below, layer;

	@Before
	public void twoLayers() {
		// below covers (0, 0) to (100, 50), centre (50, 25), and lies beneath layer without
		// overlapping it.
		below = addLayer(0, 0);
		// 100 x 50, top-left at (100, 100): centre (150, 125).
		layer = addLayer(100, 100);
	}

	private BaseImageLayer addLayer(int left, int top) {
		Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		BaseImageLayer added = new BaseImageLayer(bitmap, RuntimeEnvironment.getApplication().getResources());
		added.load(RuntimeEnvironment.getApplication().getResources(), left, top, 1);
		layers.add(added);
		return added;
	}

	/** Sends an event with the given pointers, x and y in turn; the action index is the last pointer's. */
	private void touch(int action, float... xy) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		// Pointer ids equal their index, so a pointer keeps its id as long as fingers are only
		// added or lifted at the end.
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
			// Pointer actions carry the changed pointer's index in their high bits; a second
			// finger gives 5 | 1 << 8.
			action |= (count - 1) << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		}
		// After the coordinates come meta state 0, button state 0, x and y precision 1, device 0,
		// edge flags 0, source 0 and flags 0.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		handler.onTouchEvent(event);
		// The event is recycled right after dispatch, so the handler must copy any value it needs
		// later.
		event.recycle();
	}

	@Test
	public void oneFingerDragsTheTouchedLayerOnly() {
		// The finger lands on layer's centre and moves (50, 40) in two steps, so the centre must
		// end at (200, 165).
		touch(MotionEvent.ACTION_DOWN, 150, 125);
		touch(MotionEvent.ACTION_MOVE, 180, 140);
		touch(MotionEvent.ACTION_MOVE, 200, 165);
		touch(MotionEvent.ACTION_UP, 200, 165);

		assertEquals(200, layer.getCenterX(), 0.01);
		assertEquals(165, layer.getCenterY(), 0.01);
		assertEquals(1, layer.getScaleX(), 0.01);
		// below keeps its centre because findObjectAt picked layer at the down point.
		assertEquals(50, below.getCenterX(), 0.01);
		assertEquals(25, below.getCenterY(), 0.01);
		// A drag is neither a tap nor a long press.
		assertEquals(0, taps);
		assertEquals(0, longPresses);
	}

	@Test
	public void twoFingersScaleAndTurnTheLayerWhichIsDrawnAndHitAsTurned() {
		// Both fingers lie on the layer's middle line, 80 apart, midway at (150, 125).
		touch(MotionEvent.ACTION_DOWN, 110, 125);
		touch(MotionEvent.ACTION_POINTER_DOWN, 110, 125, 190, 125);
		// The span doubles (80 to 160) and turns an eighth clockwise about the same middle.
		touch(MotionEvent.ACTION_MOVE, 93.43f, 68.43f, 206.57f, 181.57f);
		// The lift repeats the last positions, so it adds no motion of its own.
		touch(MotionEvent.ACTION_POINTER_UP, 93.43f, 68.43f, 206.57f, 181.57f);
		touch(MotionEvent.ACTION_UP, 93.43f, 68.43f);

		// Scale 2 is the span ratio 160 / 80 and pi / 4 the eighth turn; the centre holds because
		// the fingers' middle stayed at (150, 125).
		assertEquals(2, layer.getScaleX(), 0.01);
		assertEquals(2, layer.getScaleY(), 0.01);
		assertEquals(Math.PI / 4, layer.getAngle(), 0.01);
		assertEquals(150, layer.getCenterX(), 0.01);
		assertEquals(125, layer.getCenterY(), 0.01);

		// Now 200 x 100 about (150, 125), its long side running down to the right.
		assertTrue(layer.containsPoint(214, 189));
		// Worked: (214, 189) is 64 right and 64 down, about 90.5 along the turned long axis,
		// inside its half-length 100; (214, 61) is about 90.5 across it, beyond the half-height
		// 50.
		assertFalse(layer.containsPoint(214, 61));
		Bitmap screen = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		layer.draw(new Canvas(screen));
		// Drawing must agree with the hit test: red inside, transparent 0 outside.
		assertEquals(Color.RED, screen.getPixel(214, 189));
		assertEquals(0, screen.getPixel(214, 61));
	}

	@Test
	public void withFlagTwoAPinchStretchesEachAxisAndDoesNotTurn() {
		flags = 2;
		touch(MotionEvent.ACTION_DOWN, 110, 100);
		touch(MotionEvent.ACTION_POINTER_DOWN, 110, 100, 190, 150);
		// x span 80 to 160, y span 50 to 50, turned slightly.
		touch(MotionEvent.ACTION_MOVE, 70, 110, 230, 160);

		// Each axis scales by its own span ratio, x by 160 / 80 = 2 and y by 50 / 50 = 1, and with
		// bit 1 clear the slope change from 50/80 to 50/160 leaves the angle at 0.
		assertEquals(2, layer.getScaleX(), 0.01);
		assertEquals(1, layer.getScaleY(), 0.01);
		assertEquals(0, layer.getAngle(), 0.001);
	}

	@Test
	public void aTapReportsTheLayerUnderIt() {
		touch(MotionEvent.ACTION_DOWN, 150, 125);
		touch(MotionEvent.ACTION_UP, 150, 125);
		assertSame(layer, tapped);

		// (280, 280) is outside both layers; the tap is still reported, with null overwriting
		// tapped.
		touch(MotionEvent.ACTION_DOWN, 280, 280);
		touch(MotionEvent.ACTION_UP, 280, 280);
		assertNull(tapped);
		assertEquals(2, taps);
		assertEquals(0, longPresses);
	}

	@Test
	public void aLongPressReportsTheLayerOnceAndNoTap() {
		touch(MotionEvent.ACTION_DOWN, 40, 20);
		// Runs what is due on the paused main looper within one second, which lets the long press
		// fire while the finger is still down.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(MotionEvent.ACTION_UP, 40, 20);

		// (40, 20) lies only inside below; the following up must not count as a tap.
		assertSame(below, longPressed);
		assertEquals(1, longPresses);
		assertEquals(0, taps);
	}
}
