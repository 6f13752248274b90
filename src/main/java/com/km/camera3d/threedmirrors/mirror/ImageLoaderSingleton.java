package com.km.camera3d.threedmirrors.mirror;

import com.a.a.b.d_2;

public class ImageLoaderSingleton extends d_2 { 
	
	/**
	 * volatile is required for the double-checked locking below, so other threads never see a
	 * partly built instance.
	 */
	private static volatile ImageLoaderSingleton instance; 
	 
	public static ImageLoaderSingleton getInstance() {  
        if ( instance == null ) {
            // Locks on d_2.class, which is shared with any other code synchronizing on that class.
            synchronized (d_2.class) { 
                if ( instance == null ) {
                    instance = new ImageLoaderSingleton();
                }
            }
        }
        return instance;
    }
}
