/*
 * Filters one shared source bitmap with an effect from the catalog on a background thread and
 * shows the result in image views. displayImage first looks the effect up in a weakly held cache.
 * On a miss it calls enqueue, which drops any pending task for the same view, pushes a new task
 * onto a shared stack and starts the loader thread the first time. The loader pops the most recent
 * task, runs applyFilter on whatever source bitmap is set at that moment, caches the result and,
 * if the view's tag still equals that effect, posts a DisplayImageRunnable to the UI thread.
 * setSourceBitmap must come first, as applyFilter yields null without a source, and clearCache
 * empties the cache and the cache directory on an AsyncTask.
 */
package com.km.camera3d.threedmirrors.mirror;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.km.camera3d.filters.ImageFilters;
import com.km.camera3d.threedmirrors.imaging.EffectCatalog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class FilterImageLoader {

    /* fields */
    private static final String TAG = FilterImageLoader.class.getSimpleName();
    /**
     * Keyed by effect only, not by source bitmap or path, so every view asking for the same effect
     * shares one entry. Weak references let the GC reclaim results; a cleared reference sends
     * displayImage back to the queue. Synchronized, as the UI, loader and clear-cache threads all
     * use it.
     */
    private Map<EffectCatalog.Effect, WeakReference<Bitmap>> bitmapCache = Collections.synchronizedMap(new HashMap<EffectCatalog.Effect, WeakReference<Bitmap>>());

    /**
     * Chosen in the constructor. Within this class only ClearCacheTask reads it, and it deletes
     * the files it lists; nothing here writes into it.
     */
    private File cacheDir;
    /**
     * Image resource that DisplayImageRunnable shows when the filtered bitmap is null; 0 means
     * none, and the view then keeps its previous image.
     */
    final int placeholderResId;
    /**
     * Input to every filter, read on the loader thread each time applyFilter runs. Replacing it
     * leaves the cache alone, so entries filtered from an earlier bitmap stay until clearCache
     * runs or the GC clears them.
     */
    Bitmap sourceBitmap;

    int counter = 1;
    int targetWidth, targetHeight;

    /**
     * Its inner Stack is both the lock and the monitor for all queue access: enqueue pushes and
     * notifies, cancelFor removes, and the loader waits and pops.
     */
    TaskStack taskQueue = new TaskStack();
    /**
     * Created with the loader so the constructor can lower its priority before enqueue starts it.
     */
    LoaderThread loaderThread = new LoaderThread();

    /**
     * Only stores settings and picks a directory; the worker thread is not started until the first
     * enqueue.
     */
    public FilterImageLoader(Context context, int placeholderResId, int viewWidth, int viewHeight) {
        this.targetWidth = viewWidth;
        this.targetHeight = viewHeight;

        // Run the background thread at lower priority
        loaderThread.setPriority(Thread.NORM_PRIORITY - 1);

        // Find the dir to save cached images
        String sdState = android.os.Environment.getExternalStorageState();
        // MEDIA_MOUNTED means external storage is readable and writable; any other state falls
        // back to the app's internal cache directory.
        if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            // java.io.File joins a child that starts with a slash under the parent, so this
            // resolves inside the external storage root.
            cacheDir = new File(Environment.getExternalStorageDirectory(), "/examplestudio/filters/cache");
        } else {
            cacheDir = context.getCacheDir();
        }
        // mkdirs also creates missing parents. If it fails, listFiles later returns null, which
        // ClearCacheTask checks for.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        this.placeholderResId = placeholderResId;
    }

    /**
     * Cancelling before pushing means a view that is bound again asks only for its latest effect.
     * A task the loader has already popped is not cancelled, and the loader's tag check keeps its
     * result off a view that has moved on.
     */
    private void enqueue(EffectCatalog.Effect filterType, String path, Context context,
                         ImageView targetView, View progressView) {

        // Cancel any existing tasks for this image view
        taskQueue.cancelFor(targetView);

        // create a task for this job
        LoadTask newTask = new LoadTask(filterType, path, targetView, progressView);

        // Add task to queue
        synchronized (taskQueue.tasks) {
            // The stack is LIFO, so the request made last is filtered first. notifyAll wakes the
            // loader if it is waiting in run.
            taskQueue.tasks.push(newTask);
            taskQueue.tasks.notifyAll();
        }

        // Start thread if it's not started yet
        if (loaderThread.getState() == Thread.State.NEW)
            loaderThread.start();
    }

    /**
     * Return bitmap from filter type, or null if no source bitmap is set
     */
    public Bitmap applyFilter(EffectCatalog.Effect filterType) {
        // Stays null when no source is set, when the effect has no case below, or when a filter
        // throws.
        Bitmap newBitmapProcessed = null;

        if (sourceBitmap != null) {

            try {
                // The switch is inside the try, so a null effect throws NullPointerException here,
                // which the catch turns into a null result. Effects without a case also fall out
                // with null.
                switch (filterType) {
                    case Original:
                        // The source object itself is returned, not a copy, so it is what the
                        // cache stores and the view shows.
                        return sourceBitmap;
                    // Filters that take arguments get fixed values here. Changing one changes
                    // every view of that effect, and results already cached keep the old look
                    // until the cache is cleared.
                    case Brighten:
                        newBitmapProcessed = ImageFilters.applyBrighten(sourceBitmap, 30);
                        break;
                    case Contrast:
                        newBitmapProcessed = ImageFilters.applyContrast(sourceBitmap, 70);
                        break;
                    case Gama:
                        newBitmapProcessed = ImageFilters.applyGamma(sourceBitmap, 15);
                        break;
                    case Saturate:
                        newBitmapProcessed = ImageFilters.applySaturation(sourceBitmap, -70);
                        break;
                    case Posterize:
                        newBitmapProcessed = ImageFilters.applyPosterize(sourceBitmap, 8);
                        break;
                    case Expose:
                        newBitmapProcessed = ImageFilters.applyExposure(sourceBitmap, 10);
                        break;
                    case Sharpen:
                        newBitmapProcessed = ImageFilters.applySharpen(sourceBitmap);
                        break;
                    case Gray:
                        newBitmapProcessed = ImageFilters.applyGray(sourceBitmap);
                        break;
                    case Invert:
                        newBitmapProcessed = ImageFilters.applyInvert(sourceBitmap);
                        break;
                    case Alpha:
                        newBitmapProcessed = ImageFilters.applyAlpha(sourceBitmap, 10);
                        break;
                    case Blur:
                        newBitmapProcessed = ImageFilters.applyBlur(sourceBitmap, 5);
                        break;
                    case BoostRed:
                        newBitmapProcessed = ImageFilters.applyBoostRed(sourceBitmap);
                        break;
                    case Adjust:
                        newBitmapProcessed = ImageFilters.applyAdjust(sourceBitmap);
                        break;

                    case Slumber:
                        // Slumber, Perpeta and Greenish share applyColorShift and differ only in
                        // their three arguments.
                        newBitmapProcessed = ImageFilters.applyColorShift(sourceBitmap, 0, 0, -30);
                        break;
                    case Perpeta:
                        newBitmapProcessed = ImageFilters.applyColorShift(sourceBitmap, 28, 22, -16);
                        break;
                    case Greenish:
                        newBitmapProcessed = ImageFilters.applyColorShift(sourceBitmap, -14, 24, -15);
                        break;

                    case Lomo:
                        newBitmapProcessed = ImageFilters.applyLomo(sourceBitmap);
                        break;

                    case EarlyBird:
                        newBitmapProcessed = ImageFilters.applyEarlyBird(sourceBitmap);
                        break;
                    case EarlyBird2:
                        newBitmapProcessed = ImageFilters.applyEarlyBird2(sourceBitmap);
                        break;
                    case Anna1:
                        newBitmapProcessed = ImageFilters.applyAnna1(sourceBitmap);
                        break;
                    case Anna2:
                        newBitmapProcessed = ImageFilters.applyAnna2(sourceBitmap);
                        break;
                    case Sepia2:
                        newBitmapProcessed = ImageFilters.applySepia2(sourceBitmap);
                        break;
                    case Bluegreen:
                        newBitmapProcessed = ImageFilters.applyBluegreen(sourceBitmap);
                        break;
                    case Pop1:
                        newBitmapProcessed = ImageFilters.applyPop1(sourceBitmap);
                        break;
                    case Pop2:
                        newBitmapProcessed = ImageFilters.applyPop2(sourceBitmap);
                        break;
                    case RedScale:
                        newBitmapProcessed = ImageFilters.applyRedScale(sourceBitmap);
                        break;
                    case Sepia:
                        newBitmapProcessed = ImageFilters.applySepia(sourceBitmap);
                        break;
                    case Toster:
                        newBitmapProcessed = ImageFilters.applyToster(sourceBitmap);
                        break;

                    // Each numbered effect calls the library method with the same number, passing
                    // only the source.
                    case DXeffect1:
                        newBitmapProcessed = ImageFilters.applyDxEffect1(sourceBitmap);
                        break;
                    case DXeffect2:
                        newBitmapProcessed = ImageFilters.applyDxEffect2(sourceBitmap);
                        break;
                    case DXeffect3:
                        newBitmapProcessed = ImageFilters.applyDxEffect3(sourceBitmap);
                        break;
                    case DXeffect4:
                        newBitmapProcessed = ImageFilters.applyDxEffect4(sourceBitmap);
                        break;
                    case DXeffect5:
                        newBitmapProcessed = ImageFilters.applyDxEffect5(sourceBitmap);
                        break;
                    case DXeffect6:
                        newBitmapProcessed = ImageFilters.applyDxEffect6(sourceBitmap);
                        break;
                    case DXeffect7:
                        newBitmapProcessed = ImageFilters.applyDxEffect7(sourceBitmap);
                        break;
                    case DXeffect8:
                        newBitmapProcessed = ImageFilters.applyDxEffect8(sourceBitmap);
                        break;
                    case DXeffect9:
                        newBitmapProcessed = ImageFilters.applyDxEffect9(sourceBitmap);
                        break;
                    case DXeffect10:
                        newBitmapProcessed = ImageFilters.applyDxEffect10(sourceBitmap);
                        break;
                    case DXeffect11:
                        newBitmapProcessed = ImageFilters.applyDxEffect11(sourceBitmap);
                        break;
                    case DXeffect12:
                        newBitmapProcessed = ImageFilters.applyDxEffect12(sourceBitmap);
                        break;
                    case DXeffect13:
                        newBitmapProcessed = ImageFilters.applyDxEffect13(sourceBitmap);
                        break;
                    case DXeffect14:
                        newBitmapProcessed = ImageFilters.applyDxEffect14(sourceBitmap);
                        break;
                    case DXeffect15:
                        newBitmapProcessed = ImageFilters.applyDxEffect15(sourceBitmap);
                        break;
                    case DXeffect16:
                        newBitmapProcessed = ImageFilters.applyDxEffect16(sourceBitmap);
                        break;
                    case DXeffect17:
                        newBitmapProcessed = ImageFilters.applyDxEffect17(sourceBitmap);
                        break;
                    case DXeffect18:
                        newBitmapProcessed = ImageFilters.applyDxEffect18(sourceBitmap);
                        break;
                    case DXeffect19:
                        newBitmapProcessed = ImageFilters.applyDxEffect19(sourceBitmap);
                        break;
                    case DXeffect20:
                        newBitmapProcessed = ImageFilters.applyDxEffect20(sourceBitmap);
                        break;
                    case DXeffect21:
                        newBitmapProcessed = ImageFilters.applyDxEffect21(sourceBitmap);
                        break;
                    case DXeffect22:
                        newBitmapProcessed = ImageFilters.applyDxEffect22(sourceBitmap);
                        break;
                    case DXeffect23:
                        newBitmapProcessed = ImageFilters.applyDxEffect23(sourceBitmap);
                        break;
                    case DXeffect24:
                        newBitmapProcessed = ImageFilters.applyDxEffect24(sourceBitmap);
                        break;
                    case DXeffect25:
                        newBitmapProcessed = ImageFilters.applyDxEffect25(sourceBitmap);
                        break;
                    case DXeffect26:
                        newBitmapProcessed = ImageFilters.applyDxEffect26(sourceBitmap);
                        break;
                    case DXeffect27:
                        newBitmapProcessed = ImageFilters.applyDxEffect27(sourceBitmap);
                        break;
                    case DXeffect28:
                        newBitmapProcessed = ImageFilters.applyDxEffect28(sourceBitmap);
                        break;
                    case DXeffect29:
                        newBitmapProcessed = ImageFilters.applyDxEffect29(sourceBitmap);
                        break;
                    case DXeffect30:
                        newBitmapProcessed = ImageFilters.applyDxEffect30(sourceBitmap);
                        break;
                    case DXeffect31:
                        newBitmapProcessed = ImageFilters.applyDxEffect31(sourceBitmap);
                        break;
                    case DXeffect32:
                        newBitmapProcessed = ImageFilters.applyDxEffect32(sourceBitmap);
                        break;
                    case DXeffect33:
                        newBitmapProcessed = ImageFilters.applyDxEffect33(sourceBitmap);
                        break;
                    case DXeffect34:
                        newBitmapProcessed = ImageFilters.applyDxEffect34(sourceBitmap);
                        break;
                    case DXeffect35:
                        newBitmapProcessed = ImageFilters.applyDxEffect35(sourceBitmap);
                        break;
                    case DXeffect36:
                        newBitmapProcessed = ImageFilters.applyDxEffect36(sourceBitmap);
                        break;
                    case DXeffect37:
                        newBitmapProcessed = ImageFilters.applyDxEffect37(sourceBitmap);
                        break;
                    case DXeffect38:
                        newBitmapProcessed = ImageFilters.applyDxEffect38(sourceBitmap);
                        break;
                    case DXeffect39:
                        newBitmapProcessed = ImageFilters.applyDxEffect39(sourceBitmap);
                        break;


                }

            } catch (Exception e) {
                // Only Exception is caught, so a failed filter gives null, which the loader caches
                // and DisplayImageRunnable answers with the placeholder. OutOfMemoryError is not
                // an Exception and reaches LoaderThread's handler.
                e.printStackTrace();
            }
        }
        return newBitmapProcessed;
    }

    /**
     * Clear bitmap cache
     */
    public void clearCache() {
        // Returns at once, as the clearing runs on an AsyncTask. A filter still running on the
        // loader thread can put its result back after the clear.
        new ClearCacheTask().execute();
    }

    // load new source image
    public void setSourceBitmap(Bitmap sourceBitmap) {
        // Queued tasks filter whichever bitmap is set when they are popped. Cached results are not
        // refreshed by this call.
        this.sourceBitmap = sourceBitmap;
    }

    /**
     * This is the task to be queued
     * <p/>
     * Would be used in shared stack
     */
    private class LoadTask {
        public EffectCatalog.Effect filterType;
        public ImageView imageView;
        public String path;
        /**
         * Hidden by DisplayImageRunnable when the result is shown, whether the result is a bitmap
         * or the placeholder.
         */
        public View progressView;

        public LoadTask(EffectCatalog.Effect filterType, String path,
                        ImageView targetView, View progressView) {
            this.filterType = filterType;
            this.imageView = targetView;
            this.path = path;
            this.progressView = progressView;
        }
    }

    /**
     * Show the cached filtered image, or enqueue it for processing
     */
    public void displayImage(EffectCatalog.Effect filterType, String path, Context context,
                             final ImageView targetImageView, View loadingBar) {
        Bitmap bmp = null;

        // The key is the effect alone, so every view and path asking for the same effect gets the
        // same cached bitmap.
        WeakReference<Bitmap> bmpRef = bitmapCache.get(filterType);

        // A key whose reference the GC has cleared, or that holds a null result, yields null here
        // and counts as a miss.
        if (bmpRef != null) {
            bmp = bmpRef.get();
        }

        if (bmp == null) {
            // enqueue task
            if (loadingBar != null) {
                // The bar is hidden when the effect has an entry whose bitmap is gone, and shown
                // only when the effect has no entry. For example, a first request for Sepia shows
                // the bar; if that filter failed and cached null, the next request hides it and
                // queues again.
                if (bmpRef != null && bitmapCache.containsKey(filterType)) {
                    loadingBar.setVisibility(View.GONE);
                } else {
                    loadingBar.setVisibility(View.VISIBLE);
                }
            }
            // The view keeps whatever it showed until the loader posts a result.
            enqueue(filterType, path, context, targetImageView, loadingBar);

        } else {
            if (loadingBar != null) {
                loadingBar.setVisibility(View.GONE);
            }
            // A hit is shown on the calling thread with no task queued. Tasks still queued for
            // this view are left in place; the loader's tag check stops them from overwriting this
            // image as long as the tag names this effect.
            targetImageView.setImageBitmap(bmp);
        }
    }

    /**
     * Wraps the stack that enqueue and the loader thread also use directly; all of them lock on
     * the Stack object, not on this wrapper.
     */
    class TaskStack {
        private Stack<LoadTask> tasks = new Stack<>();

        /**
         * Remove all tasks with the indicated imageView from the task list.
         */
        public void cancelFor(ImageView imageView) {
            // Any exception during removal is printed and the walk stops, leaving the remaining
            // tasks queued.
            try {
                // The index advances only when nothing was removed, because remove(i) shifts the
                // next task into slot i. The walk holds the lock, so the loader cannot pop
                // meanwhile.
                synchronized (tasks) {
                    for (int i = 0; i < tasks.size(); ) {
                        // Example: for [A(v1), B(v2), C(v1)] and v1, A is removed at i=0, then B
                        // stays and i becomes 1, then C is removed, leaving [B].
                        if (tasks.get(i).imageView == imageView) {
                            tasks.remove(i);
                        } else
                            ++i;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles one task per pass of the loop. It stops either when interrupted while waiting, via
     * InterruptedException, or when the interrupt flag is found set at the end of a pass.
     */
    class LoaderThread extends Thread {
        @Override
        public void run() {
            try {
                while (true) {

                    // The check and the wait share the lock, so a push cannot slip in between.
                    synchronized (taskQueue.tasks) {
                        // wait releases the lock while sleeping, so enqueue can push and notify
                        // meanwhile.
                        if (taskQueue.tasks.size() == 0) {

                            taskQueue.tasks.wait();
                        }
                    }

                    // Size is checked again after waking, because wait() can return without a push
                    // or after cancelFor emptied the stack; under the lock, so the pop finds the
                    // task.
                    FilterImageLoader.LoadTask task = null;
                    synchronized (taskQueue.tasks) {
                        if (taskQueue.tasks.size() != 0)
                            task = taskQueue.tasks.pop();
                    }
                    // Null when the wake-up found the stack empty; the loop then goes back to
                    // waiting. Filtering, caching and the tag test all run outside the lock, so
                    // enqueue and cancelFor are not blocked by a slow filter. The view's tag must
                    // hold an Effect, because it is cast and compared with equals. The view's
                    // Context must be an Activity, because the result is posted with
                    // runOnUiThread. A view bound to another effect in the meantime gets no
                    // update, but the result is still cached under its own effect.
                    if (task != null) {

                        // process filter
                        Bitmap bmp = applyFilter(task.filterType);

                        // put filtered bitmap to cache
                        bitmapCache.put(task.filterType, new WeakReference<>(bmp));

                        // only display if the view still shows this filter
                        if (((EffectCatalog.Effect) task.imageView.getTag()).equals(task.filterType)) {
                            // display processed filter
                            FilterImageLoader.DisplayImageRunnable mImageDisplayer = new FilterImageLoader.DisplayImageRunnable(
                                    bmp, task.imageView, task.progressView);
                            // show bmp on UI
                            ((Activity) task.imageView.getContext())
                                    .runOnUiThread(mImageDisplayer);
                        }

                    }

                    // interrupted() also clears the flag. Once the thread has ended, enqueue never
                    // starts it again, because the thread's state is no longer NEW, so later tasks
                    // stay queued.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (OutOfMemoryError e) {
                // An OutOfMemoryError drops the task being filtered, and the thread goes back to
                // its loop, as enqueue starts it only while its state is NEW.
                e.printStackTrace();
                System.gc();
                run();
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Show image on the UI
     */
    class DisplayImageRunnable implements Runnable {
        /**
         * May be null when no source was set or the filter failed.
         */
        Bitmap bitmap;
        ImageView imageView;
        View placeholderView;

        public DisplayImageRunnable(Bitmap bitmap, ImageView imageView,
                                    View placeholder) {
            this.bitmap = bitmap;
            this.imageView = imageView;
            this.placeholderView = placeholder;
        }

        @Override
        public void run() {
            try {
                // The progress view is hidden first, so it goes away even when only the
                // placeholder can be shown.
                if (placeholderView != null) {
                    placeholderView.setVisibility(View.GONE);
                }
                if (bitmap != null) {
                    this.imageView.setImageBitmap(bitmap);
                } else {
                    // With no placeholder set, a null result leaves the view's previous image in
                    // place.
                    if (placeholderResId != 0)
                        this.imageView.setImageResource(placeholderResId);
                }
            } catch (OutOfMemoryError e) {
                // The recycled object is the same one the cache references, and for Original it is
                // the source bitmap itself.
                if (bitmap != null)
                    bitmap.recycle();
                bitmap = null;
                System.gc();
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on an AsyncTask background thread and clears the in-memory map before touching the
     * disk, so displayImage sees misses right away.
     */
    public class ClearCacheTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            bitmapCache.clear();

            // listFiles returns null when the directory is missing or cannot be read. Only plain
            // files and empty directories are removed, as File.delete fails on a directory that
            // still has contents.
            File[] files = cacheDir.listFiles();
            if (files != null) {
                for (File f : files) {
                    f.delete();
                }
            }

            return null;
        }

    }

}
