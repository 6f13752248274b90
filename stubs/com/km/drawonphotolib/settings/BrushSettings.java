// Stand-in for the drawing library com.km.drawonphotolib, which is not part of this project:
// a small working replacement, written from its callers.
package com.km.drawonphotolib.settings;

/**
 * The values a colour panel opens with, taken from the last picked brush.
 */
public class BrushSettings {
	private int color;
	private int opacity = 255;
	private int size = 15;
	private int hardness;
	private int spacing;
	private int flow;
	private int angle;
	private int maskFilter;

	/** 0 means no colour: the panel then starts from its first colour. */
	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getOpacity() {
		return opacity;
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getHardness() {
		return hardness;
	}

	public void setHardness(int hardness) {
		this.hardness = hardness;
	}

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public int getFlow() {
		return flow;
	}

	public void setFlow(int flow) {
		this.flow = flow;
	}

	public int getAngle() {
		return angle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public int getMaskFilter() {
		return maskFilter;
	}

	public void setMaskFilter(int maskFilter) {
		this.maskFilter = maskFilter;
	}
}
