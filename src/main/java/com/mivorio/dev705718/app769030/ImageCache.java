/*
 * One shared cache of decoded asset bitmaps, which getInstance() builds from the application
 * context. getDrawable() answers from memory when it can; on a miss it hands the cache to an
 * ImageLoadTask, whose background load() decodes the asset and stores it, so later calls for the
 * same path hit.
 */
package com.mivorio.dev705718.app769030;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Keeps the decoded photo assets in memory, up to an eighth of the heap. A miss starts the given
 * load task, which fills the cache.
 */
public class ImageCache {
    private static ImageCache instance;

    private final AssetManager assets;
    private final Resources resources;
    /**
     * The limit and sizeOf() are both in bytes: with a 256 MB heap the cache holds about 32 MB of
     * bitmap bytes, and past that the least recently used entries are evicted.
     */
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String assetPath, BitmapDrawable drawable) {
            return drawable.getBitmap().getByteCount();
        }
    };

    private ImageCache(Context context) {
        assets = context.getAssets();
        resources = context.getResources();
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Only the application context's assets and resources are kept, so the long-lived
            // singleton holds no activity.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The cached drawable for the asset, or null after starting the task that loads it.
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            // An AsyncTask runs once, so each call needs a fresh task; loads run in parallel on
            // the shared pool, and two misses for one path before the first load ends decode it
            // twice.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    /**
     * Runs on the task's background thread; a stream that the decoder can't read throws
     * IOException, so nothing is cached for it.
     */
    BitmapDrawable load(String assetPath) throws IOException {
        InputStream in = assets.open(assetPath);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + assetPath);
            }
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            drawables.put(assetPath, drawable);
            return drawable;
        } finally {
            in.close();
        }
    }
}
