/*
 * Parses SVG path data with SvgPathParser and compares the resulting Path, flattened by
 * approximate, against worked points: lines in several number forms, cubic and quadratic curves
 * with their smooth forms, and arcs. points and yAt turn the flattened path into x, y pairs and
 * probe it at one x.
 */
package com.km.svg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgPathParserTest {

	/** The x, y pairs a path passes through, from Path.approximate. */
	private static float[] points(String data) {
		// approximate gives triples of fraction, x and y, with at most 0.01 error, so x sits at
		// index 1 and y at index 2 of each triple.
		float[] approx = SvgPathParser.parse(data).approximate(0.01f);
		float[] xy = new float[approx.length / 3 * 2];
		for (int i = 0; i < approx.length / 3; i++) {
			xy[2 * i] = approx[3 * i + 1];
			xy[2 * i + 1] = approx[3 * i + 2];
		}
		return xy;
	}

	/** The point of a path nearest to x, its y. */
	private static float yAt(float[] xy, float x) {
		// Picks the sampled point with the nearest x, the first on ties, so the probes are only
		// valid where a curve crosses that x once.
		int best = 0;
		for (int i = 0; i < xy.length; i += 2) {
			if (Math.abs(xy[i] - x) < Math.abs(xy[best] - x)) {
				best = i;
			}
		}
		return xy[best + 1];
	}

	@Test
	public void linesAbsoluteRelativeAndAsNumberLists() throws Exception {
		float[] square = {10, 20, 30, 20, 30, 40, 10, 40, 10, 20};
		// The expected square has five points: the zero-length H30 adds none, and Z adds the
		// return to (10, 20).
		assertArrayEquals(square, points("M10 20 L30 20 H30 V40 H10 Z"), 0.001f);
		assertArrayEquals(square, points("m10,20 l20,0 h0 v20 h-20 z"), 0.001f);
		// Numbers after M repeat as lines; a sign or a second '.' starts a new number.
		assertArrayEquals(square, points("M10 20 30 20 30 40 10 40Z"), 0.001f);
		assertArrayEquals(square, points("m1e1,2e1 20 0 0 20-20 0z"), 0.001f);
		assertArrayEquals(new float[] {0.5f, 0.5f, 1, 0.5f}, points("M.5.5H1"), 0.001f);
		// After z a relative move starts from the subpath start; a number after z is skipped.
		float[] moved = {10, 20, 20, 20, 10, 20, 15, 25, 15, 35};
		// Worked: h10 to (20, 20), z back to (10, 20), m5 5 to (15, 25), v10 to (15, 35).
		assertArrayEquals(moved, points("M10 20 h10 z m5 5 v10"), 0.001f);
		// The 20-second limit makes a parser that never returns on the stray number fail this case
		// instead of hanging the run.
		assertArrayEquals(moved, CompletableFuture.supplyAsync(() -> points("M10 20 h10 z 5 m5 5 v10"))
				.get(20, TimeUnit.SECONDS), 0.001f);
		assertTrue(SvgPathParser.parse("").isEmpty());
	}

	@Test
	public void cubicCurvesAndTheirSmoothForms() {
		// A cubic from (0,0) over (0,100) and (100,100) to (100,0) peaks at y 75.
		assertEquals(75, yAt(points("M0 0 C0 100 100 100 100 0"), 50), 0.5f);
		assertEquals(75, yAt(points("M0 0 c0 100 100 100 100 0"), 50), 0.5f);
		// S reflects the last control point (100,100) through (100,0): the next arc dips to -75.
		float[] smooth = points("M0 0 C0 100 100 100 100 0 S200 -100 200 0");
		// The reflected segment runs over (100, -100) and (200, -100); at t 0.5, y = -600 / 8 =
		// -75 and x = 1200 / 8 = 150.
		assertEquals(-75, yAt(smooth, 150), 0.5f);
		assertArrayEquals(smooth, points("M0 0 C0 100 100 100 100 0 s100 -100 100 0"), 0.001f);
	}

	@Test
	public void quadraticCurvesAreQuadratic() {
		// The quadratic through (50,100) from (0,0) to (100,0) is at (50,50) halfway.
		assertEquals(50, yAt(points("M0 0 Q50 100 100 0"), 50), 0.5f);
		assertEquals(50, yAt(points("M0 0 q50 100 100 0"), 50), 0.5f);
		// T mirrors the control point (50,100) through (100,0) to (150,-100).
		float[] smooth = points("M0 0 Q50 100 100 0 T200 0");
		// With control (150, -100) the second half gives y -200 / 4 = -50 at x (100 + 300 + 200) /
		// 4 = 150.
		assertEquals(-50, yAt(smooth, 150), 0.5f);
		assertArrayEquals(smooth, points("M0 0 q50 100 100 0 t100 0"), 0.001f);
	}

	@Test
	public void arcsTakeTheirRadiiAndFlags() {
		// From (0,50) to (100,50) with radius 50: the sweep flag picks the upper or lower half.
		assertEquals(0, yAt(points("M0 50 A50 50 0 0 1 100 50"), 50), 0.5f);
		assertEquals(100, yAt(points("M0 50 a50 50 0 0 0 100 0"), 50), 0.5f);
		// Radii 50 and 100 turned by 90 degrees: the ellipse is 200 wide and 100 high.
		assertEquals(0, yAt(points("M0 50 A50 100 90 0 1 200 50"), 100), 0.5f);
	}

	@Test
	public void numberListsSplitAtAMinusOutsideAnExponent() {
		assertEquals(Arrays.asList(10f, -5f, 1e-5f, -2f),
				PathNumberParser.parseNumbers("10-5,1e-5-2").values);
	}
}
