/*
 * Turns seek bar moves into padding: with an item selected, the progress value becomes that item's
 * inset, otherwise it sets the sticker view's block padding, and either way the view is redrawn at
 * once.
 */
package com.km.camera3d.movinggrids;

import android.widget.SeekBar;

class BlockPaddingSeekListener implements SeekBar.OnSeekBarChangeListener {
    final GridCollageStickerActivity activity;

    BlockPaddingSeekListener(GridCollageStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (activity.selectedItem != null) {
            activity.selectedItem.setInset(progress);
        } else {
            activity.stickerView.setBlockPadding(progress);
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
