/*
 * Sets the grid option view to GONE when its animation ends, so the view no longer takes space
 * once hidden; the start and repeat callbacks do nothing.
 */
package com.km.camera3d.movinggrids;

import android.view.View;
import android.view.animation.Animation;

class HideViewAnimListener implements Animation.AnimationListener {
    final GridCollageStickerActivity activity;

    HideViewAnimListener(GridCollageStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.gridOptionView.setVisibility(View.GONE);
    }
}
