/*
 * Turns seek bar moves into a corner setting: with an item selected, the progress goes to that
 * item's corner radius, otherwise to the sticker view's corner angle, then the view is redrawn.
 */
package com.km.camera3d.movinggrids;

import android.widget.SeekBar;

class CornerAngleSeekListener implements SeekBar.OnSeekBarChangeListener {
    final GridCollageStickerActivity activity;

    CornerAngleSeekListener(GridCollageStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.selectedItem != null) {
            // When the item is a GridFrameObject, the value is made positive and capped at 180.
            activity.selectedItem.setCornerRadius(progress);
        } else {
            activity.stickerView.setCornerAngle(progress);
        }
        activity.stickerView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
