package com.km.drawonphotolib.brushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.km.drawonphotolib.brushstyles.BrushStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushStrokeTest {
	private static final int RED = Color.RED;

	/** Strokes from (20, 100) to (180, 100) the way the views do, onto a clear 200 x 200 bitmap. */
	private static Bitmap stroke(BrushStroke brush, int color, int size) {
		brush.setColor(color);
		brush.setSize(size);
		brush.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
		for (int x = 40; x < 180; x += 20) {
			brush.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, 100, 0));
		}
		brush.handleTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 180, 100, 0));
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		brush.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static BrushStroke[] allBrushes() {
		return new BrushStroke[] { new SimpleBrush(), new NeonBrush(), new ShadowBrush(), new DashBrush(),
				new PatternBrush(200, 200), new GradientBrush(200, 200), new SoftBrush(), new PenBrush(), new MarkerBrush(),
				new PencilBrush(), new CrayonBrush(), new ChalkBrush(), new EmbossBrush(), new SprayBrush(), new DotBrush(),
				new StarBrush(), new HeartBrush(), new StampBrush(RuntimeEnvironment.getApplication()) };
	}

	private static boolean reddish(int pixel) {
		return Color.alpha(pixel) > 60 && Color.red(pixel) > 150 && Color.green(pixel) < 120 && Color.blue(pixel) < 120;
	}

	@Test
	public void everyStyleDrawsTheStrokeInTheColourAndInItsOwnWay() {
		BrushStroke[] brushes = allBrushes();
		Bitmap[] drawn = new Bitmap[brushes.length];
		for (int i = 0; i < brushes.length; i++) {
			assertEquals("style of brush " + i, i, brushes[i].getStyle());
			drawn[i] = stroke(brushes[i], RED, 12);
			boolean red = false;
			for (int x = 20; x <= 60 && !red; x++) {
				for (int y = 80; y <= 120 && !red; y++) {
					red = reddish(drawn[i].getPixel(x, y));
				}
			}
			assertTrue("red near the start of brush " + i, red);
			assertEquals("nothing far from the path, brush " + i, 0, drawn[i].getPixel(100, 20));
			for (int j = 0; j < i; j++) {
				assertFalse("brushes " + j + " and " + i + " look alike", drawn[i].sameAs(drawn[j]));
			}
		}
	}

	@Test
	public void lineStylesCoverThePathInTheColourAndOpacity() {
		assertEquals(RED, stroke(new SimpleBrush(), RED, 12).getPixel(100, 100));
		SoftBrush hard = new SoftBrush();
		hard.setHardness(100);
		assertEquals(RED, stroke(hard, RED, 12).getPixel(100, 100));
		// The soft edge fades out beyond the hard line's edge at 6 px.
		assertTrue(Color.alpha(stroke(new SoftBrush(), RED, 12).getPixel(100, 107)) > 0);
		assertEquals(0, stroke(hard, RED, 12).getPixel(100, 109));
		// The opacity is the colour's alpha, which the views hand on with the colour.
		BrushStroke half = new SimpleBrush();
		half.setColor(RED);
		half.setOpacity(128);
		assertEquals(128, Color.alpha(stroke(new SimpleBrush(), half.getColor(), 12).getPixel(100, 100)));
		assertEquals(127, Color.alpha(stroke(new MarkerBrush(), RED, 12).getPixel(100, 100)));
	}

	@Test
	public void repeatingStylesLeaveGapsSetByTheBrushParameter() {
		// Dots of size 10 every 30 px from x = 20: one at 50, none at 65.
		DotBrush dots = new DotBrush();
		dots.setBrushParam(30);
		Bitmap drawn = stroke(dots, RED, 10);
		assertEquals(RED, drawn.getPixel(50, 100));
		assertEquals(0, drawn.getPixel(65, 100));
		// Without a parameter the dots are two sizes apart: at 20, 40, 60.
		drawn = stroke(new DotBrush(), RED, 10);
		assertEquals(RED, drawn.getPixel(40, 100));
		assertEquals(0, drawn.getPixel(50, 100));
		// Dashes of 30 px with gaps of 30 + 10, less the round caps: dash over 20..50, gap around 70.
		DashBrush dashes = new DashBrush();
		dashes.setBrushParam(30);
		drawn = stroke(dashes, RED, 10);
		assertEquals(RED, drawn.getPixel(35, 100));
		assertEquals(0, drawn.getPixel(70, 100));
	}
}
