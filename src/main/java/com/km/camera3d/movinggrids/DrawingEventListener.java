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
    public void onDrawingStart(ColorPickerPanel colorPanel) {
        activity.colorContainer.setClickable(false);
    }

    @Override
    public void onItemPicked(ColorPickerPanel colorPanel, int index) {
        // stores the picked index, so the next brush set up at layout starts with this colour
        ColorStore.saveColor(activity, index);
        activity.colorContainer.setClickable(false);
    }
}
