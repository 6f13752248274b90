/*
 * Scales and centres all of a template's paths together, with one matrix, onto a view's size.
 */
package com.km.svg;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.List;

/**
 * Places template paths on a view.
 */
public class PathHelper {

    public PathHelper(Context context) {
    }

    /**
     * Scales the paths in place, keeping their aspect, so that their joint bounds fill the largest
     * rectangle centred in width x height: where the view draws a frame of the template's size.
     * Returns the same list.
     */
    public List<PathSegment> fitToSize(int width, int height, List<PathSegment> segments) {
        // The union starts from an empty rectangle, which RectF.union replaces with the first
        // non-empty path bounds.
        RectF bounds = new RectF();
        RectF pathBounds = new RectF();
        for (PathSegment segment : segments) {
            segment.getPath().computeBounds(pathBounds, true);
            bounds.union(pathBounds);
        }
        Matrix matrix = new Matrix();
        // CENTER keeps the aspect ratio. Example: bounds 0,0,100,50 into 400x400 scale by 4 to
        // 400x200, placed at y 100..300.
        matrix.setRectToRect(bounds, new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        for (PathSegment segment : segments) {
            // The paths are changed in place, so callers that keep these segments see the new
            // coordinates.
            segment.getPath().transform(matrix);
        }
        return segments;
    }
}
