/*
 * Loads the app's twelve raw SVG frame templates through PathSegmentFactory and checks the
 * PathSegments they yield: their ids, their bounds in the 300 x 300 template space, and the rule
 * that two non-overlapping panes sit inside a whole frame. It also checks how PathHelper.fitToSize
 * scales and centres segments into a view, and that XmlTreeBuilder keeps an element's markup under
 * its id.
 */
package com.km.svg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import android.util.Xml;

import com.km.photomirrorscamerareflections.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SvgTemplateTest {
	/**
	 * A template in res/raw is checked by the pane rule only once it is listed here.
	 */
	private static final int[] TEMPLATES = {R.raw.mirrors_1, R.raw.mirrors_2, R.raw.mirrors_3,
			R.raw.mirrors_4, R.raw.mirrors_5, R.raw.mirrors_6, R.raw.mirrors_7, R.raw.mirrors_8,
			R.raw.mirrors_9, R.raw.mirrors_10, R.raw.mirrors_11, R.raw.mirrors_12};

	private static RectF bounds(PathSegment segment) {
		RectF r = new RectF();
		segment.getPath().computeBounds(r, true);
		return r;
	}

	@Test
	public void aTemplateGivesItsPathsWithIdsAndBounds() {
		Context context = RuntimeEnvironment.getApplication();
		List<PathSegment> segments = PathSegmentFactory.createFromResource(context, R.raw.mirrors_1)
				.getSegments();
		assertEquals(3, segments.size());
		// getSegments does not sort by id: the frame, id 3, comes first; getId is compared with
		// delta 0, as a floating value.
		assertEquals(3, segments.get(0).getId(), 0);
		assertEquals(1, segments.get(1).getId(), 0);
		assertEquals(2, segments.get(2).getId(), 0);
		assertEquals(new RectF(0, 0, 300, 300), bounds(segments.get(0)));
		// The panes are 120 x 220 each, with a 20 gap from 140 to 160 around the middle.
		assertEquals(new RectF(20, 40, 140, 260), bounds(segments.get(1)));
		assertEquals(new RectF(160, 40, 280, 260), bounds(segments.get(2)));
	}

	@Test
	public void everyTemplateHasTwoPanesInsideAWholeFrame() {
		Context context = RuntimeEnvironment.getApplication();
		List<RectF> paneShapes = new ArrayList<>();
		for (int template : TEMPLATES) {
			List<PathSegment> segments = PathSegmentFactory.createFromResource(context, template)
					.getSegments();
			// After sorting the panes come first and the frame, with the highest id, last, which
			// the checks below rely on.
			segments.sort(Comparator.comparing(PathSegment::getId));
			assertTrue(segments.size() >= 3);
			for (int i = 0; i < segments.size(); i++) {
				// Ids must be whole and strictly rising, so no two segments share one.
				assertEquals(Math.round(segments.get(i).getId()), segments.get(i).getId(), 0);
				assertTrue(i == 0 || segments.get(i).getId() > segments.get(i - 1).getId());
			}
			RectF frame = bounds(segments.get(segments.size() - 1));
			assertEquals(new RectF(0, 0, 300, 300), frame);
			RectF first = bounds(segments.get(0));
			RectF second = bounds(segments.get(1));
			assertTrue(frame.contains(first) && frame.contains(second));
			// Each pane must be wider than 50 units, a sixth of the frame.
			assertTrue(!RectF.intersects(first, second) && first.width() > 50 && second.width() > 50);
			paneShapes.add(first);
		}
		// The presets differ in their panes.
		assertTrue(paneShapes.stream().distinct().count() > 6);
	}

	@Test
	public void fitToSizePlacesTheTemplateWhereTheViewDrawsTheFrame() {
		Context context = RuntimeEnvironment.getApplication();
		List<PathSegment> segments = PathSegmentFactory.createFromResource(context, R.raw.mirrors_1)
				.getSegments();
		// A 300 x 300 frame in a 600 x 1000 view is drawn 600 x 600, centred.
		List<PathSegment> fitted = new PathHelper(context).fitToSize(600, 1000, segments);
		assertEquals(new RectF(0, 200, 600, 800), bounds(fitted.get(0)));
		assertEquals(new RectF(40, 280, 280, 720), bounds(fitted.get(1)));
		assertEquals(new RectF(320, 280, 560, 720), bounds(fitted.get(2)));
	}

	@Test
	public void theMarkupOfAnIdKeepsItsText() throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		// A null encoding lets the pull parser detect it from the bytes.
		parser.setInput(new ByteArrayInputStream("<svg><style id='s'>a&lt;b<![CDATA[{}]]></style></svg>"
				.getBytes(StandardCharsets.UTF_8)), null);
		XmlTreeBuilder builder = new XmlTreeBuilder(parser);
		builder.parse();
		// The stored markup keeps &lt; escaped and the single quotes, and drops the CDATA wrapper
		// but keeps its content.
		assertEquals("<style id='s'>a&lt;b{}</style>", builder.elements.get("s"));
	}
}
