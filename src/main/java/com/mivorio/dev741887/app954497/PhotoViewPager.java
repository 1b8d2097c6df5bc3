/*
 * Adds only the package-visible selectedView field to ViewPager. Both constructors pass straight
 * through, the second serving inflation from XML.
 */
package com.mivorio.dev741887.app954497;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The detail screen's pager of photos.
 */
public class PhotoViewPager extends ViewPager
{
	View selectedView;

	public PhotoViewPager(Context context)
	{
		super(context);
	}

	public PhotoViewPager(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}
}
