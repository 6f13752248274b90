/*
 * Sets the mirror view's two-mirror side from the edit screen's effectType: 1 is left, 2 right, 3
 * bottom and 4 top. effectType is read through the EffectTask's screen when run executes, not when
 * the runnable is created.
 */
package com.km.photomirrorscamerareflections;

import com.km.photomirrorscamerareflections.mirrors.overlay.ReflectionMirror;

class MirrorTypeSetter
    implements Runnable
{
    final EditEffectScreen.EffectTask holder;

    MirrorTypeSetter(EditEffectScreen.EffectTask effecttask)
    {
        holder = effecttask;
    }

    @Override
    public void run()
    {
        // Any value outside 1..4 leaves the current mirror side unchanged.
        if(holder.screen.effectType == 1)
            holder.screen.mirrorView.setTwoMirrorType(ReflectionMirror.MirrorSide.LEFT_MIRROR);
        else
        if(holder.screen.effectType == 2)
            holder.screen.mirrorView.setTwoMirrorType(ReflectionMirror.MirrorSide.RIGHT_MIRROR);
        else
        if(holder.screen.effectType == 3)
            holder.screen.mirrorView.setTwoMirrorType(ReflectionMirror.MirrorSide.BOTTOM_MIRROR);
        else
        if(holder.screen.effectType == 4)
            holder.screen.mirrorView.setTwoMirrorType(ReflectionMirror.MirrorSide.TOP_MIRROR);
    }
}
