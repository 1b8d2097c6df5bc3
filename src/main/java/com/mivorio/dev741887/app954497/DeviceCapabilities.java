/*
 * Reaches WallpaperManager through MivorioApplication.getInstance(), which holds null until
 * MivorioApplication.onCreate has run.
 */
package com.mivorio.dev741887.app954497;

import android.app.WallpaperManager;

public final class DeviceCapabilities
{
	/**
	 * True when the device has no wallpaper or does not let this app set it.
	 */
	public static boolean isWallpaperDisabled()
	{
		WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
		return manager == null || !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
	}
}
