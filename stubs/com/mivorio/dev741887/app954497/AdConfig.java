package com.mivorio.dev741887.app954497;

/**
 * Stand-in for the ad network's settings: only the placement that the app names.
 */
public final class AdConfig
{
	public enum Placement
	{
		CONTENT
	}
}
