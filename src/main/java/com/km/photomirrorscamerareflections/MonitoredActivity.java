/*
 * Forwards the create, start, stop and destroy callbacks to each listener in mListeners, in list
 * order, every time after the superclass method has run.
 */
package com.km.photomirrorscamerareflections;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;

	public class MonitoredActivity extends Activity {

		/**
		 * The field is final, but the list's contents can still change; listeners are called in
		 * their order in this list.
		 */
		private final ArrayList<LifecycleListener> mListeners = new ArrayList<LifecycleListener>();

		public interface LifecycleListener {
			public void onActivityCreate(MonitoredActivity activity);

			public void onActivityDestroy(MonitoredActivity activity);

			public void onActivityStart(MonitoredActivity activity);

			public void onActivityStop(MonitoredActivity activity);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			for (LifecycleListener listener : mListeners) {
				listener.onActivityCreate(this);
			}
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			for (LifecycleListener listener : mListeners) {
				listener.onActivityDestroy(this);
			}
		}

		@Override
		protected void onStart() {
			super.onStart();
			for (LifecycleListener listener : mListeners) {
				listener.onActivityStart(this);
			}
		}

		@Override
		protected void onStop() {
			super.onStop();
			for (LifecycleListener listener : mListeners) {
				listener.onActivityStop(this);
			}
		}

		 
	}
