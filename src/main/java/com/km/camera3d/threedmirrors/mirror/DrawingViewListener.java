/*
 * Handles results from the colour picker panel. A chosen colour is saved through ColorStore.
 * Choosing and cancelling both make the colour layout stop taking clicks.
 */
package com.km.camera3d.threedmirrors.mirror;

import com.km.camera3d.movinggrids.utils.ColorStore;
import com.km.drawonphotolib.ColorPickerPanel;

class DrawingViewListener implements ColorPickerPanel.DrawingListener {
	final PhotoMirrorEffectScreen screen;

	DrawingViewListener(PhotoMirrorEffectScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onCancel(ColorPickerPanel view) {
		screen.colorRelativeLayout.setClickable(false);
	}

	@Override
	public void onColorSelected(ColorPickerPanel view, int color) {
		ColorStore.saveColor(screen, color);
		screen.colorRelativeLayout.setClickable(false);
	}

}
