/*
 * Sets the adjust menu to GONE when the animation it listens to ends, so the menu stops taking
 * space; start and repeat events are ignored.
 */
package com.km.camera3d.movinggrids;

import android.view.View;
import android.view.animation.Animation;

class FadeOutAnimListener implements Animation.AnimationListener {
    final GridCollageStickerActivity activity;

    FadeOutAnimListener(GridCollageStickerActivity activity) {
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
        activity.adjustMenu.setVisibility(View.GONE);
    }
}
