package com.km.camera3d.movinggrids;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final GridCollageStickerActivity activity;
    final Object data;

    ConfirmClickListener(GridCollageStickerActivity activity, Object data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // only the first list entry (which 0) removes the object; the standard buttons report
        // negative values and leave it in place
        if (which == 0) {
            activity.stickerView.removeObject(this.data);
            activity.stickerView.invalidate();
        }
    }
}
