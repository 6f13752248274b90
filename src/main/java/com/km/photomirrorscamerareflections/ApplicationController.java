package com.km.photomirrorscamerareflections;

import android.app.Application;

import com.a.a.a.a.b.b;
import com.a.a.b.c_2;
import com.a.a.b.d_2;
import com.a.a.b.e_2;

/**
 * The static instance is set in onCreate before any other setup, so it refers to this object from
 * then on for the life of the process.
 */
public class ApplicationController extends Application {

	private static ApplicationController instance = null;
	public static final String TAG = ApplicationController.class
			.getSimpleName();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		// image loader setup
		com.a.a.c.f.a(getApplicationContext(), "UniversalImageLoader/Cache");
		c_2 defaultOptions = new c_2.a_2()
				.a(R.drawable.ic_launcher).a()
				.b().a(com.a.a.b.a.d.EXACTLY).c();

		e_2 config = new e_2.a_2(
				getApplicationContext()).a(5).b(4)
				.a().a(new com.a.a.a.b.a.d())
				.a(new com.a.a.a.b.a.b(10 * 1024 * 1024))
				.a(new b()).a(defaultOptions).b();
		d_2.b().a(config);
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
