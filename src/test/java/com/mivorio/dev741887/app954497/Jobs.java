/*
 * Holds the asset folder, provider authority and permission that the tests build URIs and requests
 * from. It also holds the steps both screens' tests repeat: waiting for Glide, picking a
 * context-menu item, unwrapping a chooser, and checking a share or a wallpaper copy against the
 * asset bytes. Started intents are taken with getNextStartedActivity, which removes each one it
 * returns, so helpers read intents in the order they were started.
 */
package com.mivorio.dev741887.app954497;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

/** What the grid's and the viewer's tests share. */
final class Jobs
{
	/**
	 * PROVIDER + DIR + a file name is the content URI the app shares.
	 */
	static final String DIR = "Gallery198370/gallery_954497_741887_198370/";
	static final String PROVIDER = "content://com.mivorio.dev741887.app954497.provider.FileAssetProvider/";
	static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/** Runs the main looper until done, while Glide loads in the background. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException
	{
		// At most 200 rounds of a 10 ms sleep, about 2 seconds plus idle time. On timeout it
		// returns quietly, and the caller's next assertion fails.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			// Sleeping gives Glide's background threads time to post their results before the next
			// idle.
			Thread.sleep(10);
		}
	}

	/** Long-presses the view and picks an item of the context menu that opens. */
	static AlertDialog chooseFromContextMenu(View view,int item)
	{
		view.performLongClick();
		// The context menu opens as the latest AlertDialog.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(menu).clickOnItem(item);
		// Runs what the item posted, such as a permission request, a dialog or a chooser.
		shadowOf(Looper.getMainLooper()).idle();
		return menu;
	}

	/** The intent inside the chooser that the activity started last, checking the chooser's title. */
	static Intent chosen(Activity activity,int titleId)
	{
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER,chooser.getAction());
		assertEquals(activity.getString(titleId),chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the real intent in EXTRA_INTENT.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	static void assertShares(Activity activity,String photo)
	{
		Intent send = chosen(activity,R.string.share_using);
		assertEquals(Intent.ACTION_SEND,send.getAction());
		assertEquals("image/jpeg",send.getType());
		// Photos are shared by the provider's content URI, not as a file.
		assertEquals(Uri.parse(PROVIDER + DIR + photo),send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	static void grantStorage(Activity activity)
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// The grant comes first, so a check made inside the callback sees the permission. The
		// callback then answers request code 2 as granted.
		activity.onRequestPermissionsResult(2,STORAGE,new int[] {PackageManager.PERMISSION_GRANTED});
	}

	/** The photo was copied as fileName and offered, through a new MediaStore row, to set as. */
	static void assertWallpaperOffered(Activity activity,String photo,String fileName) throws Exception
	{
		File copy = picture(fileName);
		assertArrayEquals(asset(photo),Files.readAllBytes(copy.toPath()));
		// Only the first insert recorded is checked, so this must run before any later copy
		// inserts.
		ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,insert.getUri());
		assertEquals(copy.getAbsolutePath(),insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));
		Intent attach = chosen(activity,R.string.set_as_chooser_title);
		assertEquals(Intent.ACTION_ATTACH_DATA,attach.getAction());
		// The row ID comes from the shadow resolver, so only the prefix is fixed.
		assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
	}

	static File picture(String fileName)
	{
		// Copies are numbered in this folder: wallpaper.jpg first, then wallpaper1.jpg.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"Girly Wallpaper HD/" + fileName);
	}

	static byte[] asset(String photo) throws Exception
	{
		// Reads the asset as packaged, for a byte-for-byte comparison.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(DIR + photo))
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
