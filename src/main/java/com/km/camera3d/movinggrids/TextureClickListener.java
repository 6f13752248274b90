/*
 * Applies the texture tied to the clicked view to the sticker view and redraws.
 */
package com.km.camera3d.movinggrids;

import android.graphics.BitmapFactory;
import android.view.View;

import com.km.camera3d.movinggrids.config.EffectConfig;

class TextureClickListener implements View.OnClickListener {
    final GridCollageStickerActivity activity;

    TextureClickListener(GridCollageStickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // View ids must be 1000 plus an index into textureIds, so id 1003 picks texture_4; ids
        // from 1000 to 1019 stay inside the array.
        activity.textureRes = EffectConfig.textureIds[v.getId() - 1000];
        activity.stickerView.setTexture(BitmapFactory.decodeResource(activity.getResources(), activity.textureRes));
        activity.stickerView.invalidate();
    }
}
