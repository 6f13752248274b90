/*
 * Sets up the process-wide Universal Image Loader when the application starts and keeps a static
 * reference to the application object. onCreate first builds default display options: a
 * launcher-icon placeholder while loading, memory and disk caching, and exact scaling. It then
 * builds a loader configuration from those options and initialises the ImageLoader singleton
 * before any activity can ask it for images.
 */
package com.km.photomirrorscamerareflections;

import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class ApplicationController extends Application {

	/**
	 * Set in onCreate, so it stays null until the application object has been created.
	 */
	private static ApplicationController instance = null;
	public static final String TAG = ApplicationController.class
			.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// image loader setup
		StorageUtils.getOwnCacheDirectory(getApplicationContext(), "UniversalImageLoader/Cache");
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).threadPoolSize(5).threadPriority(4)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
				.memoryCache(new UsingFreqLimitedMemoryCache(10 * 1024 * 1024))
				.diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).defaultDisplayImageOptions(defaultOptions).build();
		// ImageLoader must be initialised before its first use; running it here in onCreate does
		// that once per process.
		ImageLoader.getInstance().init(config);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}
}
