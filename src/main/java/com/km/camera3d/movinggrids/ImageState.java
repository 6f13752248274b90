/*
 * Pairs an int index with a bitmap, each set through its own setter.
 */
package com.km.camera3d.movinggrids;

import android.graphics.Bitmap;

import java.io.Serializable;

public class ImageState implements Serializable {
    private int index;
    private Bitmap bitmap;

    public void setIndex(int index) {
        this.index = index;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
