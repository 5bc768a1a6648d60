/*
 * loadImage shows a cached thumbnail at once, or shows the loading drawable and starts a
 * ThumbnailTask; the pending map ties each view to its newest task, so late results from older
 * tasks are dropped. Each task waits on pauseLock while work is paused, decodes on a background
 * thread, adds the result to the memory cache, and in onPostExecute sets it only if the view still
 * wants it. addImageCache must run before loadImage for anything to be cached; without it every
 * load decodes again. closeCache and setExitTasksEarly stop results from being shown but leave the
 * cache as it is.
 */
package com.velrilin.gifstudio.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads image files into ImageViews as thumbnails of the image size, off the UI thread. Loaded
 * thumbnails are kept in a memory cache (see AdConfig) that outlives the loader across
 * configuration changes. Work can be paused while a grid flings, and a closed loader stops its
 * pending work.
 */
public class AdManager {
    private final Resources resources;
    private int imageWidth;
    private int imageHeight;
    private Drawable loadingImage;
    /**
     * Null until addImageCache runs; doInBackground reads it on background threads.
     */
    private LruCache<String, BitmapDrawable> memoryCache;
    /** The load each view waits for; a newer load for the same view replaces it. */
    private final Map<ImageView, ThumbnailTask> pending =
            Collections.synchronizedMap(new WeakHashMap<ImageView, ThumbnailTask>());
    private final Object pauseLock = new Object();
    /**
     * Guarded by pauseLock; setPauseWork and closeCache wake the waiting tasks while they hold the
     * lock.
     */
    private boolean pauseWork = false;
    /**
     * Volatile because background tasks read these flags in isWanted without taking the lock.
     */
    private volatile boolean exitTasksEarly = false;
    private volatile boolean closed = false;

    public AdManager(Context context, int imageSize) {
        resources = context.getResources();
        setImageSize(imageSize, imageSize);
    }

    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public void setLoadingImage(int resId) {
        loadingImage = resources.getDrawable(resId);
    }

    /**
     * Attaches the memory cache kept under the config's name, making it on first use.
     */
    public void addImageCache(FragmentManager fragmentManager, AdConfig config) {
        FragmentHelper helper = new FragmentHelper(fragmentManager, "AdManager");
        helper.attach();
        try {
            memoryCache = helper.get(config.cacheName);
        } catch (NullPointerException e) {
            // no retained fragment: the cache lives with this loader only
        }
        if (memoryCache == null) {
            memoryCache = new LruCache<String, BitmapDrawable>(config.getMemCacheSize()) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    // Sizes are in kilobytes to match the capacity from getMemCacheSize: a 100 x
                    // 100 ARGB_8888 bitmap is 40000 bytes, so 39; the floor of 1 makes even tiny
                    // bitmaps count.
                    return Math.max(1, value.getBitmap().getByteCount() / 1024);
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue,
                                            BitmapDrawable newValue) {
                    // Drawables that are evicted or replaced are marked as no longer cached; the
                    // setCached(true) call in doInBackground is the other half of this.
                    if (oldValue instanceof RefCountedBitmapDrawable)
                        ((RefCountedBitmapDrawable) oldValue).setCached(false);
                }
            };
            try {
                helper.put(config.cacheName, memoryCache);
            } catch (NullPointerException e) {
                // as above
            }
        }
    }

    public void loadImage(String path, ImageView imageView) {
        if (path == null || imageView == null)
            return;
        // If the same path is already pending for this view, the running task is kept rather than
        // restarted.
        ThumbnailTask previous = pending.get(imageView);
        if (previous != null) {
            if (path.equals(previous.path))
                return;
            // A different path replaces the old task; its entry is removed, so isWanted fails for
            // that task even if it finishes.
            previous.cancel(true);
            pending.remove(imageView);
        }
        BitmapDrawable cached = memoryCache != null ? memoryCache.get(path) : null;
        if (cached != null) {
            imageView.setImageDrawable(cached);
            return;
        }
        // The loading drawable stays until the result arrives; the entry is added to pending
        // before execute, so isWanted already sees it.
        imageView.setImageDrawable(loadingImage);
        ThumbnailTask task = new ThumbnailTask(imageView, path);
        pending.put(imageView, task);
        task.execute(path);
    }

    /**
     * While paused, loads wait before they decode.
     */
    public void setPauseWork(boolean pause) {
        synchronized (pauseLock) {
            pauseWork = pause;
            // Only resuming wakes the waiters; pausing just makes loads that start afterwards
            // block at the top of doInBackground.
            if (!pause)
                pauseLock.notifyAll();
        }
    }

    /**
     * Loads that end while this is set show nothing.
     */
    public void setExitTasksEarly(boolean exitEarly) {
        exitTasksEarly = exitEarly;
    }

    /**
     * Ends this loader's work: waiting loads stop and no further thumbnail is shown. The memory
     * cache stays for the next loader.
     */
    public void closeCache() {
        synchronized (pauseLock) {
            closed = true;
            // Wakes paused tasks so they leave the wait loop, after which they fail isWanted.
            pauseLock.notifyAll();
        }
    }

    private class ThumbnailTask extends BackgroundTask<String, Void, BitmapDrawable> {
        final String path;
        private final WeakReference<ImageView> viewRef;

        ThumbnailTask(ImageView imageView, String path) {
            this.path = path;
            viewRef = new WeakReference<ImageView>(imageView);
        }

        private boolean isWanted() {
            ImageView view = viewRef.get();
            // A result is wanted only while this task is still the view's newest entry and the
            // loader is still running; a view that has been collected also counts as not wanted.
            return !isCancelled() && !closed && !exitTasksEarly && view != null
                    && pending.get(view) == this;
        }

        @Override
        protected BitmapDrawable doInBackground(String... params) {
            synchronized (pauseLock) {
                // The condition is checked again after every wake because notifyAll wakes all
                // waiters; an interrupt ends the load with no result.
                while (pauseWork && !closed && !isCancelled()) {
                    try {
                        pauseLock.wait();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            }
            // Skips the decode when the view has moved on to another load during the wait.
            if (!isWanted())
                return null;
            Bitmap bitmap = BitmapLoader.decodeScaled(path, imageWidth, imageHeight, null);
            if (bitmap == null)
                return null;
            RefCountedBitmapDrawable drawable = new RefCountedBitmapDrawable(resources, bitmap);
            // The drawable is cached even if the view is gone by onPostExecute, so a later request
            // for the same path finds it.
            if (memoryCache != null) {
                drawable.setCached(true);
                memoryCache.put(path, drawable);
            }
            return drawable;
        }

        @Override
        protected void onPostExecute(BitmapDrawable drawable) {
            ImageView view = viewRef.get();
            if (drawable != null && isWanted())
                view.setImageDrawable(drawable);
            // Removes the entry only if no newer task has replaced it, so this task never drops
            // another task's mapping.
            if (view != null && pending.get(view) == this)
                pending.remove(view);
        }
    }
}
