/*
 * A single-method listener for anything that needs the file path of a saved picture.
 */
package com.km.camera3d.movinggrids.utils;

/**
 * Told the path of a picture once it is saved.
 */
public interface MovingGridsCallback {

	void onImageSaved(String path);
}
