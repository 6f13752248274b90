package com.km.drawonphotolib.brushstyles;

/**
 * Gets the brush picked in the colour panel.
 */
public interface BrushStyleListener {
	/** drawingObject is a BrushStroke carrying the picked style, colour, size and settings. */
	void onDrawingObjectSelected(Object drawingObject);
}
