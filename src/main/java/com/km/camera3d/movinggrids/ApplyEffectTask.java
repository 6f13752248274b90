package com.km.camera3d.movinggrids;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.km.photomirrorscamerareflections.R;

/**
 * applies the chosen mirror effect off the UI thread; the dialog opens before the work starts and
 * closes after it, even when no work was done
 */
class ApplyEffectTask extends AsyncTask<Void, Void, Void> {
    final GridCollageStickerActivity activity;

    ApplyEffectTask(GridCollageStickerActivity activity) {
        this.activity = activity;
    }

    protected Void applyEffect(Void... params) {
        // with no source image there is nothing to apply, so it returns at once
        if (activity.sourceBitmap == null) return null;
        activity.previewRenderer.setSourceBitmap(activity.sourceBitmap);
        // only a grid frame gets the new bitmap, fitted to its cell again since its size differs
        // from the grid copy; any other selection, or a failed filter, leaves every item unchanged
        Bitmap filtered = activity.previewRenderer.applyFilter(activity.selectedMirror);
        if (filtered != null && activity.selectedItem != null && activity.selectedItem instanceof GridFrameObject) {
            activity.selectedItem.setBitmap(filtered);
            activity.stickerView.fitStickerToFrame(activity.getResources(), activity.selectedItem);
        }
        return null;
    }

    protected void onEffectApplied(Void result) {
        activity.savingDialog.dismiss();
        activity.stickerView.invalidate();
    }

    @Override
    protected Void doInBackground(Void... params) {
        return applyEffect(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onEffectApplied(result);
    }

    @Override
    protected void onPreExecute() {
        activity.savingDialog.setMessage(activity.getString(R.string.applying_effect));
        activity.savingDialog.show();
    }
}
