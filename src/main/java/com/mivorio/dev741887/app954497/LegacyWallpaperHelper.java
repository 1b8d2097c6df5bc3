/*
 * The two checks query MivorioApplication's PackageManager and are true when at least one activity
 * resolves the intent. openWallpaperFallback starts ACTION_SET_WALLPAPER directly, and
 * startActivity throws ActivityNotFoundException when nothing answers, which hasWallpaperFallback
 * can rule out first.
 */
package com.mivorio.dev741887.app954497;

import android.app.Activity;
import android.content.Intent;

/**
 * Asks the PackageManager which apps can take a photo to set as wallpaper.
 */
public final class LegacyWallpaperHelper
{
	private static boolean isAnswered(Intent intent)
	{
		// Flags 0 leaves out MATCH_DEFAULT_ONLY, so activities without the DEFAULT category count
		// too.
		return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent,0).isEmpty();
	}

	/** An app answers ACTION_ATTACH_DATA for images. */
	public static boolean canUseSetAsChooser()
	{
		return isAnswered(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
	}

	/** An app answers ACTION_SET_WALLPAPER. */
	public static boolean hasWallpaperFallback()
	{
		return isAnswered(new Intent(Intent.ACTION_SET_WALLPAPER));
	}

	public static void openWallpaperFallback(Activity activity)
	{
		activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
	}
}
