// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** A plain line. */
public class SimpleBrush extends BrushStroke {
	public SimpleBrush() {
		super(BrushStyle.SIMPLE);
	}
}
