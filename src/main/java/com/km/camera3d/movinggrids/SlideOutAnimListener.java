/*
 * Hides the texture picker around a slide-out: the container goes to the activity's hideViewTree
 * as the animation starts, and the texture view becomes GONE when it ends.
 */
package com.km.camera3d.movinggrids;

import android.view.View;
import android.view.animation.Animation;

class SlideOutAnimListener implements Animation.AnimationListener {
    final GridCollageStickerActivity activity;

    SlideOutAnimListener(GridCollageStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        activity.hideViewTree(activity.textureContainer);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.textureView.setVisibility(View.GONE);
    }
}
