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
        // Modes 1 to 4 map to left, right, bottom and top; any other mode leaves the current type
        // untouched.
        if(holder.screen.mirrorMode == 1)
            holder.screen.mirrorView.setTwoMirrorType(ReflectionMirror.MirrorType.LEFT_MIRROR);
        else
        if(holder.screen.mirrorMode == 2)
            holder.screen.mirrorView.setTwoMirrorType(ReflectionMirror.MirrorType.RIGHT_MIRROR);
        else
        if(holder.screen.mirrorMode == 3)
            holder.screen.mirrorView.setTwoMirrorType(ReflectionMirror.MirrorType.BOTTOM_MIRROR);
        else
        if(holder.screen.mirrorMode == 4)
            holder.screen.mirrorView.setTwoMirrorType(ReflectionMirror.MirrorType.TOP_MIRROR);
    }
}
