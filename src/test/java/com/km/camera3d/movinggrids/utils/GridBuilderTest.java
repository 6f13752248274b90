/*
 * Checks GridBuilder's layouts against the bundled thumbnails. A layout is a list of cells, and
 * each cell is four ControlPoints read as left, top, right and bottom; cells turns them into
 * RectFs for comparing. The first test walks every thumbnail id for 3, 4 and 5 photos and checks
 * that the cells tile a 1000 x 1000 square. The second test compares the default layout with the
 * first thumbnail's layout and checks scaleLayouts.
 */
package com.km.camera3d.movinggrids.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.graphics.RectF;

import com.km.camera3d.movinggrids.config.GridLayoutData;
import com.km.camera3d.movinggrids.config.LayoutResources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridBuilderTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final GridBuilder builder = new GridBuilder();

	/** Each thumbnail of the grid strip names a layout of its photo count that fills the square without overlaps. */
	@Test
	public void everyThumbnailHasALayoutOfItsCountTilingTheSquare() {
		for (int count = 3; count <= 5; count++) {
			for (int id : LayoutResources.getLayoutIds(count)) {
				GridLayoutData data = builder.loadLayoutById(context, "rectangle", "category" + count, id);
				List<RectF> cells = cells(data);
				assertEquals(context.getResources().getResourceEntryName(id), count, cells.size());
				float area = 0;
				for (int i = 0; i < cells.size(); i++) {
					area += cells.get(i).width() * cells.get(i).height();
					for (int j = 0; j < i; j++) {
						assertFalse(RectF.intersects(cells.get(i), cells.get(j)));
					}
				}
				// With no overlaps, cell areas summing to 1000 x 1000 mean the cells cover the
				// whole square.
				assertEquals(1000 * 1000, area, 1);
			}
		}
		// There are no layouts for six photos; loading gives an empty list instead of failing.
		assertEquals(0, builder.loadLayouts(context, "rectangle", "category6").layouts.size());
	}

	/** A new collage starts with the first layout, scaled to the square of the screen. */
	@Test
	public void theFirstLayoutScalesToTheScreensSquare() {
		GridLayoutData first = builder.loadLayouts(context, "rectangle", "category4");
		// Scaling into a 500 x 500 square offset by 0 and 100 turns the fourth cell into (250,
		// 350, 500, 600): the bottom-right quarter (500, 500, 1000, 1000) halved, then moved down
		// 100.
		GridLayoutData scaled = builder.scaleLayouts(first, 500, 500, 0, 100);
		// loadLayouts gives the same cells as the first id of layout4Ids, compared by their string
		// forms.
		assertEquals(cells(builder.loadLayoutById(context, "rectangle", "category4", LayoutResources.layout4Ids[0])).toString(),
				cells(first).toString());
		assertEquals(new RectF(250, 350, 500, 600), cells(scaled).get(3));
	}

	/** The cells as GridFrameObject reads them: left.x, top.y, right.x, bottom.y. */
	private static List<RectF> cells(GridLayoutData data) {
		List<RectF> cells = new ArrayList<RectF>();
		for (List<ControlPoint> p : data.layouts) {
			cells.add(new RectF(p.get(0).x, p.get(1).y, p.get(2).x, p.get(3).y));
		}
		return cells;
	}
}
