/*
 * One process-wide LRU cache of BitmapDrawables, keyed by asset path and created on the first
 * getInstance call. getDrawable is asked first. On a miss it starts the supplied ImageTask, which
 * later calls putDrawable with the decoded image, so the next request for that path hits the
 * cache.
 */
package com.mivorio.dev741887.app954497;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Holds the memory cache of decoded images, keyed by asset path.
 */
public final class AppSettings
{
	private static AppSettings instance;

	private final LruCache<String,BitmapDrawable> images;

	private AppSettings()
	{
		// Sized in KiB: an eighth of the memory this process may use.
		images = new LruCache<String,BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8))
		{
			@Override
			protected int sizeOf(String path,BitmapDrawable drawable)
			{
				// Counted in KiB like the limit. With 256 MiB of heap the limit is 32768, and a
				// 1000 by 1000 ARGB_8888 bitmap (4,000,000 bytes) weighs 3906.
				return drawable.getBitmap().getByteCount() / 1024;
			}
		};
	}

	public static synchronized AppSettings getInstance(Context context)
	{
		if (instance == null)
			instance = new AppSettings();
		return instance;
	}

	/**
	 * Returns the cached image of path, or starts task to load it and returns null.
	 */
	public BitmapDrawable getDrawable(String path,ImageTask task)
	{
		BitmapDrawable drawable = images.get(path);
		if (drawable == null)
			task.start();
		return drawable;
	}

	void putDrawable(String path,BitmapDrawable drawable)
	{
		images.put(path,drawable);
	}
}
