/*
 * Both loaders scan the raw layout file line by line and stop at the first line that matches the
 * shape and category, plus the thumbnail's resource entry name for loadLayoutById. Each cell
 * rectangle becomes a list of four side midpoints in the 1000 square. scaleLayouts then maps those
 * lists to pixels in a new GridLayoutData and leaves the loaded one unchanged. An empty list means
 * that no line matched or the file could not be read.
 */
package com.km.camera3d.movinggrids.utils;

import android.content.Context;

import com.km.camera3d.movinggrids.config.GridLayoutData;
import com.km.photomirrorscamerareflections.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the grid layouts shipped in res/raw/grid_layouts: a line per layout with its shape, its
 * category, the name of its thumbnail and its cells, each cell as left,top,right,bottom in a 1000
 * by 1000 square. A cell becomes four control points, one at the middle of each side, in the order
 * left, top, right, bottom.
 */
public class GridBuilder {
	/** The side of the square the layouts are given in. */
	private static final float LAYOUT_SIZE = 1000;

	/** The first layout of the category, the one a new collage starts with. */
	public GridLayoutData loadLayouts(Context context, String shape, String category) {
		return load(context, shape, category, null);
	}

	/** The layout shown by the thumbnail drawable layoutId, as the grid strip hands it on. */
	public GridLayoutData loadLayoutById(Context context, String shape, String category, int layoutId) {
		// getResourceEntryName returns the drawable's name without package or type, and that name
		// must equal the third field of the line.
		return load(context, shape, category, context.getResources().getResourceEntryName(layoutId));
	}

	/** A copy of the layout's points in pixels: the square scaled to width by height and moved by the offsets. */
	public GridLayoutData scaleLayouts(GridLayoutData data, float width, float height, float offsetX, float offsetY) {
		GridLayoutData scaled = new GridLayoutData();
		scaled.layouts = new ArrayList<List<ControlPoint>>();
		for (List<ControlPoint> cell : data.layouts) {
			List<ControlPoint> points = new ArrayList<ControlPoint>();
			for (ControlPoint point : cell) {
				// For example, a point at 500 in a 720-pixel-wide view with an offset of 40 lands
				// at 360 + 40 = 400.
				points.add(new ControlPoint(point.x * width / LAYOUT_SIZE + offsetX, point.y * height / LAYOUT_SIZE + offsetY));
			}
			scaled.layouts.add(points);
		}
		return scaled;
	}

	/** The first matching layout (any name when name is null); no cells when none matches. */
	private GridLayoutData load(Context context, String shape, String category, String name) {
		GridLayoutData data = new GridLayoutData();
		data.layouts = new ArrayList<List<ControlPoint>>();
		BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(R.raw.grid_layouts)));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimming and then splitting on runs of whitespace tolerates extra spaces. A
				// blank line splits into one field, so it is skipped along with any other line of
				// fewer than four fields.
				String[] fields = line.trim().split("\\s+");
				if (fields.length < 4 || !fields[0].equals(shape) || !fields[1].equals(category)
						|| (name != null && !fields[2].equals(name))) {
					continue;
				}
				for (int i = 3; i < fields.length; i++) {
					String[] sides = fields[i].split(",");
					float left = Float.parseFloat(sides[0]), top = Float.parseFloat(sides[1]);
					float right = Float.parseFloat(sides[2]), bottom = Float.parseFloat(sides[3]);
					List<ControlPoint> points = new ArrayList<ControlPoint>();
					// A cell of 0,0,500,1000 gives the points (0, 500), (250, 0), (500, 500) and
					// (250, 1000).
					points.add(new ControlPoint(left, (top + bottom) / 2));
					points.add(new ControlPoint((left + right) / 2, top));
					points.add(new ControlPoint(right, (top + bottom) / 2));
					points.add(new ControlPoint((left + right) / 2, bottom));
					data.layouts.add(points);
				}
				// Only the first matching line is used.
				break;
			}
		} catch (IOException e) {
		} finally {
			// Closing in finally releases the raw resource stream even when reading fails.
			try {
				reader.close();
			} catch (IOException e) {
			}
		}
		return data;
	}
}
