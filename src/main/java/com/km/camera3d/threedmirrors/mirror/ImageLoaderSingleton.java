package com.km.camera3d.threedmirrors.mirror;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderSingleton extends ImageLoader { 
	
	/**
	 * volatile is required for the double-checked locking below, so other threads never see a
	 * partly built instance.
	 */
	private static volatile ImageLoaderSingleton instance; 
	 
	public static ImageLoaderSingleton getInstance() {  
        if ( instance == null ) {
            // Locks on ImageLoader.class, which is shared with any other code synchronizing on that class.
            synchronized (ImageLoader.class) { 
                if ( instance == null ) {
                    instance = new ImageLoaderSingleton();
                }
            }
        }
        return instance;
    }
}
