package com.km.photomirrorscamerareflections;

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
        // Effects layout goes GONE (8) and bottom options VISIBLE (0) only at the end; the start
        // changes nothing.
        screen.colorEffectsLayout.setVisibility(8);
        screen.bottomOptions.setVisibility(0);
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
