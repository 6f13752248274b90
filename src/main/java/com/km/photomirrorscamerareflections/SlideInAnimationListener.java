/*
 * Swaps the edit screen's bottom options for the color effects panel around a slide-in animation.
 * The panel is made visible when the animation starts so it shows while moving, and the options
 * are hidden when it ends.
 */
package com.km.photomirrorscamerareflections;

import android.view.View;
import android.view.animation.Animation;

class SlideInAnimationListener
    implements Animation.AnimationListener
{
    final EditEffectScreen screen;

    SlideInAnimationListener(EditEffectScreen editeffectscreen)
    {
        screen = editeffectscreen;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Setting the panel visible again at the end keeps it shown even if its visibility changed
        // during the animation.
        screen.bottomOptions.setVisibility(View.GONE);
        screen.colorEffectsLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        screen.colorEffectsLayout.setVisibility(View.VISIBLE);
    }
}
