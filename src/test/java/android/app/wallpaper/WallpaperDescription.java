package android.app.wallpaper;

/**
 * Stand-in for a class of Android SDK 36 that Robolectric 4.18.1's ShadowWallpaperManager names in
 * its methods. SDK 35, the one the tests run on, has none, and without this class WallpaperManager
 * cannot load under Robolectric. Nothing uses it.
 */
public final class WallpaperDescription
{
}
