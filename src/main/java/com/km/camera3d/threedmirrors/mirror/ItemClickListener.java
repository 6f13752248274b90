/*
 * Relays a clicked view's id to the owning HomeFeatureLayout: it logs the id, stores it as
 * selectedIndex, then passes it to the layout's itemLockedListener.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.util.Log;
import android.view.View;

class ItemClickListener implements View.OnClickListener
{



    final  HomeFeatureLayout layout;
    ItemClickListener(HomeFeatureLayout layout)
    {
        this.layout=layout;
    }

    @Override
    public void onClick(View view)
    {

        Log.e("clicked","you clicked item "+view.getId());
        layout.selectedIndex=view.getId();
        layout.itemLockedListener.onItemLocked(layout.selectedIndex);


    }
}
