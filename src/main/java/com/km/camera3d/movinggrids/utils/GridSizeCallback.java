/*
 * Implemented by screens that react to a thumbnail tap passed on by ThumbnailGridLoader.
 */
package com.km.camera3d.movinggrids.utils;

/**
 * Told which thumbnail of a strip was tapped: the drawable resource id that the thumbnail shows.
 */
public interface GridSizeCallback {

	void onResourceSelected(int resource);
}
