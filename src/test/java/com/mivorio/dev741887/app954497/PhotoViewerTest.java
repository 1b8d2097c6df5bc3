/*
 * Drives Gallery198370_Content through an ActivityController, so a test can recreate it. open
 * builds it with the intent the grid sends and idles so the pages exist. Pages are reached through
 * the adapter's fragmentRefs by position. The tests cover paging and the loaded photo, the default
 * page, caption toggling across recreation, share and set-as-wallpaper from the menu and from the
 * photo's context menu, and Up.
 */
package com.mivorio.dev741887.app954497;

import static com.mivorio.dev741887.app954497.Jobs.STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest
{
	private ActivityController<Gallery198370_Content> controller;
	private Gallery198370_Content activity;

	/** Opens the viewer as the grid does. */
	private void open(Intent intent)
	{
		controller = Robolectric.buildActivity(Gallery198370_Content.class,intent).setup();
		activity = controller.get();
		// Idling lets the pager create its fragments before tests read them.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void open(int index)
	{
		open(new Intent(RuntimeEnvironment.getApplication(),Gallery198370_Content.class).putExtra("index_position",index));
	}

	private View page(int index)
	{
		// Reads the fragment the adapter keeps for that position, so it only works for pages the
		// pager has built: the current one and its neighbours.
		return activity.adapter.fragmentRefs.get(index).get().getView();
	}

	private String title(int index)
	{
		// Joins title and caption as "Title: caption", so one assertion checks both.
		return ((TextView) page(index).findViewById(R.id.photo_title)).getText() + ": " + ((TextView) page(index).findViewById(R.id.photo_caption)).getText();
	}

	private float captionAlpha(int index)
	{
		return page(index).findViewById(R.id.caption_panel).getAlpha();
	}

	@Test
	public void showsThePhotoAtTheIndexAndPagesOn() throws Exception
	{
		open(2);
		assertEquals(2,activity.pager.getCurrentItem());
		assertEquals("Blue: A plain blue photo.",title(2));
		ImageView photo = page(2).findViewById(R.id.photo);
		Jobs.idleUntil(() -> photo.getDrawable() != null);
		// The full photo decodes 480 wide, where the grid's thumbnails are 120.
		assertEquals(480,((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
		assertEquals(16,activity.pager.getPageMargin());

		activity.pager.setCurrentItem(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Yellow: A plain yellow photo.",title(3));
	}

	@Test
	public void opensOnTheFirstPhotoWithoutAnIndex()
	{
		// Without an index_position extra, the viewer starts at 0.
		open(new Intent(RuntimeEnvironment.getApplication(),Gallery198370_Content.class));
		assertEquals(0,activity.pager.getCurrentItem());
		assertEquals("Red: A plain red photo.",title(0));
	}

	@Test
	public void togglesCaptionsAndKeepsTheStateAcrossRecreation()
	{
		open(1);
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertNotNull(menu.findItem(R.id.captions));
		assertNotNull(menu.findItem(R.id.set_as_wallpaper));
		assertNotNull(menu.findItem(R.id.share).getIcon());
		// Share must show as an action-bar icon, not in the overflow.
		assertTrue(((MenuItemImpl) menu.findItem(R.id.share)).requiresActionButton());

		shadowOf(activity).clickMenuItem(R.id.captions);
		// The current page fades; the other live pages hide at once.
		assertEquals(1f,captionAlpha(1),0f);
		assertEquals(0f,captionAlpha(0),0f);
		assertEquals(0f,captionAlpha(2),0f);
		// A second of looper time finishes the fade.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0f,captionAlpha(1),0f);

		// Rebuilds the activity and its fragments, which must come back with captions hidden.
		activity = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0f,captionAlpha(0),0f);
		assertEquals(0f,captionAlpha(1),0f);
		// A page built after the change follows it.
		activity.pager.setCurrentItem(3,false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0f,captionAlpha(3),0f);

		// Shows the captions again. After the fade, the current page 3 and its neighbour 2 both
		// read 1.
		shadowOf(activity).clickMenuItem(R.id.captions);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1f,captionAlpha(3),0f);
		assertEquals(1f,captionAlpha(2),0f);
	}

	@Test
	public void sharesTheCurrentPhoto()
	{
		open(1);
		// The menu and the photo's context menu both share page 1's photo_2.jpg.
		shadowOf(activity).clickMenuItem(R.id.share);
		Jobs.assertShares(activity,"photo_2.jpg");

		Jobs.chooseFromContextMenu(page(1).findViewById(R.id.photo),1);
		Jobs.assertShares(activity,"photo_2.jpg");
	}

	@Test
	public void setsTheCurrentPhotoAsWallpaper() throws Exception
	{
		open(2);
		shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
		// Without the permission, the menu item asks first, and the copy is made only after the
		// grant.
		assertArrayEquals(STORAGE,shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		shadowOf(activity).clearNextStartedActivities();
		Jobs.grantStorage(activity);
		// Page 2 shows photo_3.jpg.
		Jobs.assertWallpaperOffered(activity,"photo_3.jpg","wallpaper.jpg");

		Jobs.chooseFromContextMenu(page(2).findViewById(R.id.photo),0);
		// wallpaper.jpg now exists, so the context menu's copy is wallpaper1.jpg.
		assertTrue(Jobs.picture("wallpaper1.jpg").exists());
		assertEquals(Intent.ACTION_ATTACH_DATA,Jobs.chosen(activity,R.string.set_as_chooser_title).getAction());
	}

	@Test
	public void upGoesBackToTheGridBelowAPinnedActionBar()
	{
		open(0);
		ActionBar actionBar = activity.getSupportActionBar();
		assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		int[] content = new int[2];
		activity.findViewById(R.id.pager).getLocationInWindow(content);
		// The pager starts at or below the action bar's height, so the bar covers no content.
		assertTrue(content[1] >= actionBar.getHeight());

		// MivorioActivity turns home into a start of the first parent with CLEAR_TOP, then
		// finishes the viewer.
		shadowOf(activity).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(activity).getNextStartedActivity();
		assertEquals(Gallery198370.class.getName(),up.getComponent().getClassName());
		assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(activity.isFinishing());
	}
}
