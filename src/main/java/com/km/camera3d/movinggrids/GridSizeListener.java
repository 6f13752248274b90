/*
 * When a grid layout is picked, rebuilds the grid for it at the sticker view's current width and
 * height, which are zero until the view has been laid out.
 */
package com.km.camera3d.movinggrids;

import com.km.camera3d.movinggrids.utils.GridSizeCallback;

class GridSizeListener implements GridSizeCallback {
    final GridCollageStickerActivity activity;

    GridSizeListener(GridCollageStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResourceSelected(final int layoutId) {
        int width = activity.stickerView.getWidth();
        int height = activity.stickerView.getHeight();
        activity.rebuildGrid(layoutId, width, height);
    }
}
