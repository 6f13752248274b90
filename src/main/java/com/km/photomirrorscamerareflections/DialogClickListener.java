/*
 * Acts on a choice in a dialog about one object on the edit screen's mirror view. Choice index 0
 * removes that object, and any other index does nothing.
 */
package com.km.photomirrorscamerareflections;

import android.content.DialogInterface;

import com.km.photomirrorscamerareflections.utils.MirrorOverlay;

class DialogClickListener
    implements DialogInterface.OnClickListener
{
    final Object data;
    final EditEffectScreen screen;

    DialogClickListener(EditEffectScreen editeffectscreen, Object obj)
    {
        screen = editeffectscreen;
        data = obj;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == 0)
        {
            screen.mirrorView.removeObject(data);
            // An explicit invalidate is issued only when the removed object is a MirrorOverlay.
            if(data instanceof MirrorOverlay)
                screen.mirrorView.invalidate();
        }
    }
}
