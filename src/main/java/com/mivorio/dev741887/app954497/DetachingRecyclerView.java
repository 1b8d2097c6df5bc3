/*
 * Releases the adapter whenever the view leaves its window, after the standard detach handling has
 * run.
 */
package com.mivorio.dev741887.app954497;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that discards its adapter when detached from the window.
 */
public class DetachingRecyclerView extends RecyclerView
{
	public DetachingRecyclerView(Context context)
	{
		super(context);
	}

	public DetachingRecyclerView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}

	public DetachingRecyclerView(Context context,AttributeSet attrs,int defStyle)
	{
		super(context,attrs,defStyle);
	}

	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		// The true flag also removes and recycles the current child views along with the old
		// adapter.
		swapAdapter(null,true);
	}
}
