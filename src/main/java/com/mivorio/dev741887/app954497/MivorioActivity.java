/*
 * onCreate reads the hooks in a fixed order. isDetailActivity decides whether the detail style
 * goes into the theme. Then the superclass and the subclass's setContentView build the window.
 * Only then is the support action bar hidden or given an Up arrow. Subclasses supply every
 * abstract answer, and the Up item turns into a fresh start of the first name in
 * getParentClassNamesArray.
 */
package com.mivorio.dev741887.app954497;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's activities: sets the layout and the action bar from the hooks below, loads the
 * ads once the activity is up, and leads Up to the parent activity.
 */
public abstract class MivorioActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Applied before super.onCreate and setContentView, so the action bar and the inflated
		// layout pick up the style's attributes.
		if (isDetailActivity())
			getTheme().applyStyle(getDetailOverridesResId(),true);
		super.onCreate(savedInstanceState);
		setContentView();

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			if (!isToolbarEnabled())
				actionBar.hide();
			// Up is shown only on a detail activity whose parent can be reached. The home item it
			// produces is handled in onOptionsItemSelected.
			if (isDetailActivity() && isParentReachable())
				actionBar.setDisplayHomeAsUpEnabled(true);
		}

		// Posting to the decor view defers onDelayedAdLoad until after onCreate has returned, so a
		// subclass's own setup in onCreate is done first.
		getWindow().getDecorView().post(new Runnable()
		{
			@Override
			public void run()
			{
				onDelayedAdLoad();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			try
			{
				// Only the first parent name is used. CLEAR_TOP brings an existing parent instance
				// in the task forward and finishes those above it, and this activity finishes too.
				// A name that is not a class returns false, leaving the press unhandled.
				Intent intent = new Intent(this,Class.forName(getParentClassNamesArray()[0]));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			}
			catch (ClassNotFoundException e)
			{
				return false;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	protected void setToolbarTitle(int resId)
	{
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			actionBar.setTitle(resId);
	}

	/**
	 * The default style is used only when isDetailActivity is true, and a subclass may return
	 * another one.
	 */
	protected int getDetailOverridesResId()
	{
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	/** Runs once, after the activity has been created. */
	public void onDelayedAdLoad()
	{
	}

	/** Sets the activity's layout. */
	protected abstract void setContentView();

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	protected abstract boolean getHandleCustomWindowColor();

	public abstract String[] getParentClassNamesArray();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	/**
	 * Compares name with the app_theme string resource, case-sensitively.
	 */
	public static class ThemeHelper
	{
		/** True when the app's theme setting is the given name. */
		public boolean isTheme(Context context,String name)
		{
			return name.equals(context.getString(R.string.app_theme));
		}
	}
}
