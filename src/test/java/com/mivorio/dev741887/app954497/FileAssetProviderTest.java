/*
 * Checks FileAssetProvider through the application's ContentResolver, as another app would reach
 * it. For an existing photo, the type, the single query row and the opened bytes must all match
 * the asset read directly. For a missing one, the query still answers but leaves the size out, and
 * both open calls throw FileNotFoundException.
 */
package com.mivorio.dev741887.app954497;

import static com.mivorio.dev741887.app954497.Jobs.DIR;
import static com.mivorio.dev741887.app954497.Jobs.PROVIDER;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest
{
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
	private final Uri photo = Uri.parse(PROVIDER + DIR + "photo_1.jpg");
	private final Uri missing = Uri.parse(PROVIDER + DIR + "missing.jpg");

	@Test
	public void servesAPhotoToAnotherApp() throws Exception
	{
		assertEquals("image/jpeg",resolver.getType(photo));
		try (Cursor row = resolver.query(photo,null,null,null,null))
		{
			// Order matters because the row is read by index: 0 name, 1 size, 2 type.
			assertEquals("[_display_name, _size, mime_type, _data]",Arrays.toString(row.getColumnNames()));
			assertTrue(row.moveToFirst());
			assertEquals("photo_1.jpg",row.getString(0));
			// The size is the asset's byte length, read the same way as the content in Jobs.asset.
			assertEquals(Jobs.asset("photo_1.jpg").length,row.getLong(1));
			assertEquals("image/jpeg",row.getString(2));
		}
		try (AssetFileDescriptor file = resolver.openAssetFileDescriptor(photo,"r");InputStream in = file.createInputStream())
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			assertArrayEquals(Jobs.asset("photo_1.jpg"),bytes.toByteArray());
		}
	}

	@Test
	public void aMissingAssetHasNoSizeAndCannotBeOpened()
	{
		try (Cursor row = resolver.query(missing,null,null,null,null))
		{
			// Without a size, the _size column is left out rather than returned as null.
			assertEquals("[_display_name, mime_type, _data]",Arrays.toString(row.getColumnNames()));
		}
		FileNotFoundException e = assertThrows(FileNotFoundException.class,() -> resolver.openAssetFileDescriptor(missing,"r"));
		// The message names the whole content URI.
		assertEquals("Unable to open " + missing,e.getMessage());
		// The typed open path fails the same way as the plain one.
		assertThrows(FileNotFoundException.class,() -> resolver.openTypedAssetFileDescriptor(missing,"image/*",null));
	}
}
