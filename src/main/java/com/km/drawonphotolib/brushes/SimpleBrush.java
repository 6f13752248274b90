package com.km.drawonphotolib.brushes;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** A plain line. */
public class SimpleBrush extends BrushStroke {
	public SimpleBrush() {
		super(BrushStyle.SIMPLE);
	}
}
