/*
 * Drives the launcher grid Gallery198370 on Robolectric. A fresh activity is set up before each
 * test, and cells are found by adapter position in the recycler view. The tests cover the grid's
 * layout and thumbnails, ImageTask's tag rule, tapping into the viewer, and the context menu's
 * share and set-as-wallpaper items. The last of these includes the storage permission flow and the
 * wallpaper-changed toast. Glide loads on background threads, so image checks wait through
 * Jobs.idleUntil.
 */
package com.mivorio.dev741887.app954497;

import static com.mivorio.dev741887.app954497.Jobs.DIR;
import static com.mivorio.dev741887.app954497.Jobs.STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
	private Gallery198370 activity;
	private RecyclerView grid;

	@Before
	public void start()
	{
		activity = Robolectric.setupActivity(Gallery198370.class);
		grid = activity.findViewById(R.id.recycler);
	}

	private View cell(int position)
	{
		// A position that is not laid out has no holder and throws here, so tests use positions 0
		// to 3, which fill the first row of 4 columns.
		return grid.findViewHolderForAdapterPosition(position).itemView;
	}

	@Test
	public void showsASquareThumbnailForEachIndexFile() throws Exception
	{
		assertEquals("Gallery",activity.getSupportActionBar().getTitle());
		assertEquals(activity.getResources().getStringArray(R.array.Gallery198370_photo_index_files).length,grid.getAdapter().getItemCount());
		// The display is 320 by 470 pixels: min(106, 156) fits 3 columns with a remainder, so 4
		// columns of 320 / 4 = 80.
		assertEquals(4,((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		ImageView thumbnail = cell(3).findViewById(R.id.thumbnail);
		// The cell is square: its height follows its width of 80.
		assertEquals(80,thumbnail.getWidth());
		assertEquals(80,thumbnail.getHeight());

		Jobs.idleUntil(() -> thumbnail.getDrawable() != null);
		Bitmap image = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
		// SimpleTarget's default size asks Glide for the image's own size, so the bitmap is 120
		// wide, not the cell's 80.
		assertEquals(120,image.getWidth());
		// GlideConfiguration asks for ARGB_8888 where Glide would decode a JPEG as RGB_565.
		assertEquals(Bitmap.Config.ARGB_8888,image.getConfig());
		// The tag is cleared once the loaded image is set.
		assertNull(thumbnail.getTag());
	}

	@Test
	public void aThumbnailReboundMeanwhileIsNotOverwritten() throws Exception
	{
		// Two tasks load the same path. One goes into a view already retagged for another photo,
		// the other into a view still waiting for this path. Only the waiting view may get the
		// image and lose its tag. The rebound view stays empty and keeps its tag.
		String path = DIR + "photo_1_thumb.jpg";
		ImageView rebound = new ImageView(activity);
		rebound.setTag(DIR + "photo_2_thumb.jpg");
		new ImageTask(rebound,path).start();
		ImageView waiting = new ImageView(activity);
		waiting.setTag(path);
		new ImageTask(waiting,path).start();

		Jobs.idleUntil(() -> waiting.getDrawable() != null);
		assertNull(waiting.getTag());
		assertNull(rebound.getDrawable());
		assertEquals(DIR + "photo_2_thumb.jpg",rebound.getTag());
	}

	@Test
	public void tappingAThumbnailOpensThatPhoto()
	{
		// The cell's click reaches the grid, which starts Gallery198370_Content with the adapter
		// position as index_position.
		cell(2).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery198370_Content.class.getName(),opened.getComponent().getClassName());
		assertEquals(2,opened.getIntExtra("index_position",-1));
	}

	@Test
	public void sharesFromTheContextMenu()
	{
		// Item 1 is Share. Cell 1 holds photo_2.jpg, because positions count from 0 and photo
		// names from 1.
		AlertDialog menu = Jobs.chooseFromContextMenu(cell(1),1);
		assertEquals("Photo",shadowOf(menu).getTitle());
		assertEquals("Set as wallpaper",shadowOf(menu).getAdapter().getItem(0).toString());
		assertEquals("Share",shadowOf(menu).getAdapter().getItem(1).toString());
		Jobs.assertShares(activity,"photo_2.jpg");
	}

	@Test
	public void setsAsWallpaperOnceStorageIsGranted() throws Exception
	{
		// Item 0 without the permission requests WRITE_EXTERNAL_STORAGE. The test answers with
		// request code 2, and a denial starts nothing.
		Jobs.chooseFromContextMenu(cell(1),0);
		assertArrayEquals(STORAGE,shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		// Cleared so that the check after the denial sees only what the denial started.
		shadowOf(activity).clearNextStartedActivities();
		activity.onRequestPermissionsResult(2,STORAGE,new int[] {PackageManager.PERMISSION_DENIED});
		assertNull(shadowOf(activity).getNextStartedActivity());

		// After the grant, the pending photo of cell 1 is copied as wallpaper.jpg and offered.
		Jobs.grantStorage(activity);
		Jobs.assertWallpaperOffered(activity,"photo_2.jpg","wallpaper.jpg");

		// A second copy takes the next free name, and a MediaStore row that has its path is reused.
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
		// The faked row gives _ID 7 for queries on EXTERNAL_CONTENT_URI, so the chooser's data
		// must end in /7.
		row.setResults(new Object[][] {{7}});
		shadowOf(activity.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,row);
		Jobs.chooseFromContextMenu(cell(3),0);
		// wallpaper.jpg exists from the first grant, and the permission is already held, so cell
		// 3's copy goes straight to wallpaper1.jpg.
		assertTrue(Jobs.picture("wallpaper1.jpg").exists());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7",Jobs.chosen(activity,R.string.set_as_chooser_title).getData().toString());
	}

	@Test
	public void asksWithTheRationaleFirstWhenItIsDue()
	{
		// With the rationale due, the activity shows its own dialog and requests nothing until the
		// dialog's positive button is pressed.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0],true);
		Jobs.chooseFromContextMenu(cell(0),0);
		assertNull(shadowOf(activity).getLastRequestedPermission());
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.file_save_permission_request),((android.widget.TextView) rationale.findViewById(android.R.id.message)).getText().toString());
		rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the button's click posted, which is where the request is made.
		shadowOf(Looper.getMainLooper()).idle();
		assertArrayEquals(STORAGE,shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void toastsOnlyAWallpaperChangeThatTheAppStarted()
	{
		// A change the app did not start gives no toast.
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());

		// With no app to set the copy as wallpaper, the photo goes straight to the WallpaperManager.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// Granting up front means item 0 goes ahead without a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
		// checkActivities(true) above makes Robolectric throw for an intent that no activity
		// resolves, as a device would.
		Jobs.chooseFromContextMenu(cell(0),0);
		activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.wallpaper_set_successfully),ShadowToast.getTextOfLatestToast());
		// The success toast is long, checked by its duration constant.
		assertEquals(Toast.LENGTH_LONG,ShadowToast.getLatestToast().getDuration());
	}
}
