package com.mivorio.dev741887.app954497;

import android.content.Context;

/**
 * Stand-in for the analytics service. This build sends nothing and has no tracking id.
 */
public final class AnalyticsTracker
{
	public static int getTrackingId(Context context)
	{
		return 0;
	}
}
