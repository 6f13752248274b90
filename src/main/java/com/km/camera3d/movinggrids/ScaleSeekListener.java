/*
 * Sets the sticker view's scale from the seek bar on every change and redraws it.
 */
package com.km.camera3d.movinggrids;

import android.widget.SeekBar;

class ScaleSeekListener implements SeekBar.OnSeekBarChangeListener {
    final GridCollageStickerActivity activity;

    ScaleSeekListener(GridCollageStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 50 gives 1.0, 0 gives 0.5 and 100 gives 1.5; each step is 0.01.
        float scaleFactor = 1 + (progress-50)/100f;
        activity.stickerView.setScaleFactor(scaleFactor);
        activity.stickerView.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
