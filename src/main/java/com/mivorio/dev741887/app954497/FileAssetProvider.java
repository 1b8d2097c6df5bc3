/*
 * Serves files from the app's assets by content URI, where the URI path minus its leading slash is
 * the asset name. onCreate captures the AssetManager that openAssetFile, openTypedAssetFile and
 * query all read, so it must run before them. Failures to open become FileNotFoundException
 * carrying a localized message. getType reports JPEG for every URI, and insert, update and delete
 * change nothing.
 */
package com.mivorio.dev741887.app954497;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider
{
	private AssetManager assets;

	/**
	 * Formats the unable_to_open_file string with the URI through the application singleton, so
	 * the static helpers need no Context.
	 */
	private static String errorMessage(Uri uri)
	{
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file,uri);
	}

	/** The URI's path without its leading slash, or null when the URI has no path. */
	private static String assetName(Uri uri)
	{
		String path = uri.getPath();
		// Example: a URI whose path is /Gallery/a.jpg yields Gallery/a.jpg.
		return (path == null || path.isEmpty()) ? null : path.substring(1);
	}

	@Override
	public int delete(Uri uri,String selection,String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public String getType(Uri uri)
	{
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri,ContentValues values)
	{
		return null;
	}

	@Override
	public boolean onCreate()
	{
		assets = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri,String mode) throws FileNotFoundException
	{
		String name = assetName(uri);
		if (name == null)
			throw new FileNotFoundException(errorMessage(uri));
		try
		{
			return assets.openFd(name);
		}
		catch (IOException e)
		{
			// The override may only throw FileNotFoundException, so any read error is reported as
			// that type.
			throw new FileNotFoundException(errorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri,String mode)
	{
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(Uri uri,String mimeTypeFilter,Bundle options) throws FileNotFoundException
	{
		String name = assetName(uri);
		if (name == null)
		{
			throw new FileNotFoundException(errorMessage(uri));
		}
		try
		{
			return assets.openFd(name);
		}
		catch (IOException e)
		{
			throw new FileNotFoundException(errorMessage(uri));
		}
	}

	@Override
	public Cursor query(Uri uri,String[] projection,String selection,String[] args,String order)
	{
		String path = assetName(uri);
		// A size of 0 stands for unknown, whether the asset failed to open or is really empty. The
		// descriptor is closed as soon as its length is read.
		long size = 0L;
		if (path != null)
		{
			try
			{
				AssetFileDescriptor descriptor = assets.openFd(path);
				if (descriptor != null)
				{
					size = descriptor.getLength();
					try
					{
						descriptor.close();
					}
					catch (IOException e)
					{
						// the size already read stays valid
					}
				}
			}
			catch (IOException e)
			{
				size = 0;
			}
		}
		// An unknown size drops the _size column entirely rather than reporting zero. Each row
		// uses the last path segment as both display name and _data, with a JPEG mime type.
		String[] columns = (size == 0) ? new String[] {"_display_name","mime_type","_data"} : new String[] {"_display_name","_size","mime_type","_data"};
		MatrixCursor cursor = new MatrixCursor(columns);
		if (size == 0)
		{
			cursor.addRow(new Object[] {uri.getLastPathSegment(),"image/jpeg",uri.getLastPathSegment()});
		}
		else
		{
			cursor.addRow(new Object[] {uri.getLastPathSegment(),size,"image/jpeg",uri.getLastPathSegment()});
		}
		return cursor;
	}

	@Override
	public int update(Uri uri,ContentValues values,String selection,String[] selectionArgs)
	{
		return 0;
	}
}
