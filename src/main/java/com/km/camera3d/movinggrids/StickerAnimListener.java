/*
 * Keeps a reference to the activity so that onAnimationEnd can set the activity's textureView to
 * GONE. Start and repeat events are ignored.
 */
package com.km.camera3d.movinggrids;

import android.view.View;
import android.view.animation.Animation;

/**
 * the texture view is set GONE only when the slide-down ends, so it stays visible while it plays
 */
class StickerAnimListener implements Animation.AnimationListener {
    final GridCollageStickerActivity activity;

    StickerAnimListener(GridCollageStickerActivity activity) {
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
        activity.textureView.setVisibility(View.GONE);
    }
}
