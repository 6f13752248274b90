// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;

import com.km.drawonphotolib.brushstyles.BrushStyle;

/** A line that shades from the colour in the view's top left corner to white in the bottom right. */
public class GradientBrush extends BrushStroke {
	private final int viewWidth;
	private final int viewHeight;

	public GradientBrush(int viewWidth, int viewHeight) {
		super(BrushStyle.GRADIENT);
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;
	}

	@Override
	protected void paint(Canvas canvas) {
		paint.setShader(new LinearGradient(0, 0, viewWidth, viewHeight, paint.getColor() | 0xFF000000, Color.WHITE,
				Shader.TileMode.CLAMP));
		canvas.drawPath(path, paint);
	}
}
