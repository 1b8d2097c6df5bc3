package com.mivorio.dev741887.app954497;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads one asset through Glide off the main thread and caches it in AppSettings. The image is set
 * on the view only while the view's tag still holds this path; the tag is then cleared.
 */
public class ImageTask extends SimpleTarget<Bitmap>
{
	private final ImageView view;
	private final String path;

	public ImageTask(ImageView view,String path)
	{
		this.view = view;
		this.path = path;
	}

	void start()
	{
		Glide.with(view.getContext().getApplicationContext()).load(Uri.parse("file:///android_asset/" + path)).asBitmap().into(this);
	}

	@Override
	public void onResourceReady(Bitmap bitmap,GlideAnimation<? super Bitmap> animation)
	{
		BitmapDrawable drawable = new BitmapDrawable(view.getResources(),bitmap);
		// Cached even when the view has moved on, so the next request for this path hits.
		AppSettings.getInstance(view.getContext()).putDrawable(path,drawable);
		if (path.equals(view.getTag()))
		{
			view.setImageDrawable(drawable);
			// A null tag marks the view as served, so a second task for the same path leaves it
			// alone.
			view.setTag(null);
		}
	}
}
