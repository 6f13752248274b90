// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushstyles;

/**
 * Gets the brush picked in the colour panel.
 */
public interface BrushStyleListener {
	/** drawingObject is a BrushStroke carrying the picked style, colour, size and settings. */
	void onDrawingObjectSelected(Object drawingObject);
}
