/*
 * Reverses SlideInAnimationListener. The color effects panel stays visible for the whole
 * animation, and only at the end is it hidden and the bottom options shown again. Start and repeat
 * events do nothing.
 */
package com.km.photomirrorscamerareflections;

import android.view.View;
import android.view.animation.Animation;

class SlideOutAnimationListener
    implements Animation.AnimationListener
{
    final EditEffectScreen screen;

    SlideOutAnimationListener(EditEffectScreen editeffectscreen)
    {
        screen = editeffectscreen;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        screen.colorEffectsLayout.setVisibility(View.GONE);
        screen.bottomOptions.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
    }
}
