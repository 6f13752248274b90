// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.brushstyles;

/**
 * The brush styles, one per brush class; the panel lists them in this order (array brush_styles)
 * and the views build the brush of the style they are handed.
 */
public class BrushStyle {
	public static final int SIMPLE = 0;
	public static final int NEON = 1;
	public static final int SHADOW = 2;
	public static final int DASH = 3;
	public static final int PATTERN = 4;
	public static final int GRADIENT = 5;
	public static final int SOFT = 6;
	public static final int PEN = 7;
	public static final int MARKER = 8;
	public static final int PENCIL = 9;
	public static final int CRAYON = 10;
	public static final int CHALK = 11;
	public static final int EMBOSS = 12;
	public static final int SPRAY = 13;
	public static final int DOT = 14;
	public static final int STAR = 15;
	public static final int HEART = 16;
	public static final int STAMP = 17;

	/** The style of the brush set up before anything is picked. */
	public static final int DEFAULT_STYLE = SIMPLE;
}
