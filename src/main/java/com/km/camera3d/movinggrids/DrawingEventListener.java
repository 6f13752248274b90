package com.km.camera3d.movinggrids;

import com.km.camera3d.movinggrids.utils.ColorStore;
import com.km.drawonphotolib.ColorPickerPanel;

/**
 * both callbacks make the colour container unclickable
 */
class DrawingEventListener implements ColorPickerPanel.DrawingListener {
    final GridCollageStickerActivity activity;

    DrawingEventListener(GridCollageStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(ColorPickerPanel colorPanel) {
        activity.colorContainer.setClickable(false);
    }

    @Override
    public void onColorSelected(ColorPickerPanel colorPanel, int color) {
        // stores the picked colour, so the next brush set up at layout starts with it
        ColorStore.saveColor(activity, color);
        activity.colorContainer.setClickable(false);
    }
}
