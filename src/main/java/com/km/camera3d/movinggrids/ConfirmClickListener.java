/*
 * Handles a press in a dialog for the one item given at construction: only the button value 0
 * removes that item from the sticker view and redraws it, and any other value does nothing.
 */
package com.km.camera3d.movinggrids;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final GridCollageStickerActivity activity;
    final Object item;

    ConfirmClickListener(GridCollageStickerActivity activity, Object item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.stickerView.removeObject(this.item);
            activity.stickerView.invalidate();
        }
    }
}
