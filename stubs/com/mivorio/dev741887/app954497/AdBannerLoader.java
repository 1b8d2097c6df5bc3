/*
 * Two-argument calls default to Placement.CONTENT.
 */
package com.mivorio.dev741887.app954497;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad network's banner loader. This build shows no ads: the layout stays empty.
 */
public final class AdBannerLoader
{
	public static void loadBanner(Activity activity,LinearLayout layout)
	{
		loadBanner(activity,layout,AdConfig.Placement.CONTENT);
	}

	public static void loadBanner(Activity activity,LinearLayout layout,AdConfig.Placement placement)
	{
	}
}
