/*
 * Shows a swipeable photo gallery whose images are asset files listed in string-array resources,
 * and lets the user toggle captions, share the current photo or set it as wallpaper.
 * PhotoPagerAdapter builds one PhotoViewerFragment per array entry and keeps weak references to
 * the live ones, so that caption changes can be pushed to them. A wallpaper request first checks
 * the storage-write permission, then setAsWallpaper either streams the asset straight to
 * WallpaperManager or exports it to the public Pictures folder and offers an attach-data chooser.
 * The captionsShown flag is shared state: it is saved and restored across recreation, and it is
 * read whenever fragments are created or updated. A receiver registered in onCreate and
 * unregistered in onDestroy reports a finished wallpaper change only while wallpaperPending is
 * set.
 */
package com.mivorio.dev741887.app954497;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery198370_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

	/**
	 * One helper shared by every instance of this activity; here it is used only to test whether
	 * the material theme is active.
	 */
	private static MivorioActivity.ThemeHelper sharedHelper = new MivorioActivity.ThemeHelper();

	PhotoViewPager pager;

	PhotoPagerAdapter adapter;

	int currentIndex = -1;

	/**
	 * When true, onCreate opens the pager at the page given by the "index_position" intent extra.
	 */
	private boolean useExtraIndex = true;

	/**
	 * Evaluated once per instance; gates the wallpaper options item, the wallpaper context item
	 * and setAsWallpaper itself.
	 */
	private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

	private boolean shareEnabled = true;

	private boolean captionsDefault = true;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangedReceiver();

	/**
	 * Set just before a direct WallpaperManager write and cleared on IOException or after the
	 * success toast, so only changes started here produce that toast.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Starts from captionsDefault and is overwritten in onCreate and onRestoreInstanceState from
	 * the "CaptionState" key.
	 */
	private boolean captionsShown = captionsDefault;

	private AppSettings settings = null;

	private Uri exportImage(int index, boolean forWallpaper) {
		String assetName = getPhotoPath(index);
		if(assetName != "") {
			Uri sourceUri = Uri.parse(assetName);
			if(sourceUri != null) {
				File targetFile = null;
				String fileName = sourceUri.getLastPathSegment();
				String ext = fileName.substring(fileName
						.lastIndexOf("."));
				if (forWallpaper) {
					if(fileName == null || "".equals(fileName)) {
						fileName = "wallpaper";
						ext = ".jpg";
					} else {
						ext = fileName.substring(fileName
								.lastIndexOf("."));
						fileName = "wallpaper";
					}
				} else {
					if(fileName == null || "".equals(fileName)) {
						fileName = "image";
						ext = ".jpg";
					}
				}

				// Save to the public Pictures folder on devices supporting it
				File storagePath = null;
				// API 8 and later ask for the public Pictures directory; older releases build the
				// same kind of path by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					storagePath = new File(Environment.getExternalStoragePublicDirectory(
									Environment.DIRECTORY_PICTURES),
							File.separator+ "Girly Wallpaper HD");
				} else {
					storagePath = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
							+ File.separator + "Girly Wallpaper HD");
				}
				// FileOutputStream does not create parent directories, so the folder tree must
				// exist before copyAsset runs.
				if(!storagePath.exists()) {
					storagePath.mkdirs();
				}
				String exportPath = storagePath.getAbsolutePath();
				if(exportPath !=null) {
					exportPath = uniqueFilePath(exportPath, fileName, ext);
				}

				Uri fileUri = null;
				if(exportPath !=null) {
					fileUri = Uri.parse(exportPath);
					if(fileUri != null) {
						targetFile = new File(fileUri.getPath());
					}
				}

				if(targetFile != null) {
					try {
						// openFd works only for assets stored uncompressed in the APK; otherwise
						// it throws an IOException, which lands in the catch below.
						AssetFileDescriptor descriptor = getResources().getAssets().openFd(assetName);

						copyAsset(descriptor, targetFile);

						// The scan makes the file visible in MediaStore, where setAsWallpaper
						// looks it up by path. If the scan has not finished by then,
						// setAsWallpaper inserts the row itself.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri));
						return fileUri;
					} catch (IOException e) {
						e.printStackTrace();
						targetFile.delete();
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return fileUri;
			}
		}
		return null;
	}

	private static String uniqueFilePath(String destPath, String destFileName, String destFileExt) {
		int i = 0;
		String trialName = destFileName + destFileExt;
		File newFile = new File(destPath, trialName);
		while(newFile.exists()) {
			i++;
			trialName = destFileName + i + destFileExt;
			newFile = new File(destPath, trialName);
		}
		return "file://" + destPath + File.separator + trialName;
	}

	private int permissionRequestCode;

	/**
	 * Sets the current page as wallpaper if WRITE_EXTERNAL_STORAGE is already held. Otherwise it
	 * requests the permission with code 2, showing a rationale dialog first when the system asks
	 * for one. A grant comes back through onRequestPermissionsResult, which uses whatever page is
	 * current at that moment.
	 */
	private void checkPermissionAndSetWallpaper() {
		// Must match the case label in onRequestPermissionsResult, or a grant would be passed to
		// the superclass and ignored here.
		permissionRequestCode = 2;
		if(ContextCompat.checkSelfPermission(
				this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {
					@Override
					public final void onClick(DialogInterface dialog, int id) {
						switch (id) {
							case DialogInterface.BUTTON_POSITIVE:
								// Only the positive button triggers the request; cancel just
								// dismisses the dialog and leaves the wallpaper unchanged.
								ActivityCompat.requestPermissions(
										Gallery198370_Content.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
							default:
								break;
						}
					}
				};
				new AlertDialog.Builder(this)
						.setMessage(getString(R.string.file_save_permission_request))
						.setPositiveButton(android.R.string.ok, btnListener)
						.setNegativeButton(android.R.string.cancel, btnListener)
						.create()
						.show();
			} else {
				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						2);
			}
		} else {
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	/**
	 * Handles ACTION_WALLPAPER_CHANGED. It shows the success toast only while a write started here
	 * is pending, then clears the flag so that later changes made elsewhere stay silent.
	 */
	private final class WallpaperChangedReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if(wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * Serves one fragment per entry of the photo files array. fragmentRefs maps position to a weak
	 * reference of the fragment last instantiated there, so the caption toggle can reach fragments
	 * the pager still holds without keeping destroyed ones alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment it already holds for this position, or else
			// calls getItem; updateFragment relies on this to fetch the page that is live.
			Object fragment = super.instantiateItem(container, position);
			if(fragment != null) {
				PhotoViewerFragment pvFragment = (PhotoViewerFragment) fragment;

				// Any older reference for this position is cleared before it is replaced, so a
				// stale fragment can no longer be reached through the map.
				WeakReference<Fragment> ref = fragmentRefs.get(position);
				if (ref != null) {
					ref.clear();
				}

				fragmentRefs.put(position, new WeakReference<Fragment>(pvFragment));
			}

			return fragment;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// The map entry stays but now yields null, so the caption loop in
			// onOptionsItemSelected skips this position.
			WeakReference<Fragment> ref = fragmentRefs.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public final Fragment getItem(int position) {
			PhotoViewerFragment f = null;

			Resources resources = getResources();
			if(resources != null) {
				String[] photoFiles = resources.getStringArray(R.array.Gallery198370_photo_files);
				String[] photoTitles = resources.getStringArray(R.array.Gallery198370_photo_titles);
				String[] photoCaptions = resources.getStringArray(R.array.Gallery198370_photo_captions);

				if (photoFiles != null && photoTitles != null && photoCaptions != null) {
					String uriString = "Gallery198370/gallery_954497_741887_198370/" + photoFiles
							[position];
					String title = photoTitles[position];
					String caption = photoCaptions[position];

					f = PhotoViewerFragment.newInstance(uriString, title, caption, captionsShown, settings);
				}
			}

			return f;
		}

		@Override public final int getCount() {
			// The array is re-read from resources on every call.
			return getResources().getStringArray(R.array.Gallery198370_photo_files).length;
		}
	}

	/**
	 * Applies a caption state to the fragment at index, creating it through instantiateItem if the
	 * pager has none. The range check drops position + 1 from onPageScrolled on the last page:
	 * with 10 photos, scrolling on page 9 asks for 10, which is ignored.
	 */
	private void updateFragment(int index, boolean captionsEnabled, boolean animateImmediate) {
		if(index >= 0 && index < adapter.getCount()) {
			PhotoViewerFragment f = (PhotoViewerFragment)adapter.instantiateItem(pager, index);
			if (f != null) {
				f.setCaptionsShown(captionsEnabled, animateImmediate);
			}
		}
	}

	/**
	 * Streams the asset to targetFile in 8 KB chunks. On success both streams are closed
	 * explicitly and nulled, so finally does not close them again. On failure finally closes
	 * whichever stream is still open, and the IOException is rethrown to exportImage.
	 */
	private static void copyAsset(AssetFileDescriptor sourceFd, File targetFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {

			in = new BufferedInputStream(sourceFd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(targetFile));

			// Transfer bytes from in to out
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			in = null;
			out.close();
			out = null;

		} catch(IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if(in != null) { in.close(); }
				if(out != null) { out.close(); }
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Wraps an ACTION_SEND in a chooser. The stream extra is a content URI of the app's asset
	 * provider with the asset path appended. Returns null when sharing is off or the index has no
	 * path.
	 */
	private Intent createShareIntent(int index) {
		Intent ret = null;
		if(shareEnabled) {
			ret = new Intent(Intent.ACTION_SEND);
			ret.setType("image/jpeg");
			String assetName = getPhotoPath(index);
			if(assetName != "") {
				ret.putExtra(Intent.EXTRA_STREAM,
						Uri.parse("content://com.mivorio.dev741887.app954497.provider.FileAssetProvider/" + assetName));
			} else {
				ret = null;
			}

			if(ret != null) {
				ret = Intent.createChooser(ret, getString(R.string.share_using));
			}
		}
		return ret;
	}

	/**
	 * Maps a page index to its asset path inside the gallery asset folder. An out-of-range index
	 * such as -1 or the count gives an empty string, which every caller tests before use.
	 */
	private String getPhotoPath(int index) {
		String ret = "";
		String[] photos = getResources().getStringArray(R.array.Gallery198370_photo_files);
		if(index >= 0 && index < photos.length) {
			if(photos[index] != "") {
				ret = "Gallery198370/gallery_954497_741887_198370/" + photos[index];
			}
		}
		return ret;
	}

	/**
	 * Takes one of two routes. Before Gingerbread, when LegacyWallpaperHelper reports no set-as
	 * chooser, the asset is streamed straight into WallpaperManager. Otherwise the image is
	 * exported, its MediaStore row is found or created by file path, and an ACTION_ATTACH_DATA
	 * chooser lets the user pick the app that applies it. If no activity handles the chooser, it
	 * falls back to the helper's wallpaper screen or to the direct stream.
	 */
	private void setAsWallpaper(int index) {
		if(wallpaperEnabled) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !LegacyWallpaperHelper.canUseSetAsChooser()) {
				String assetName = getPhotoPath(index);
				if(assetName != "") {
					try {
						// Armed before setStream so that the flag is already true when the
						// resulting change broadcast reaches WallpaperChangedReceiver.
						wallpaperPending = true;
						InputStream in = getResources().getAssets().open(assetName);
						try {
							WallpaperManager.getInstance(this).setStream(in);
						} finally {
							in.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			} else {
				if (wallpaperEnabled) {
					String assetName = getPhotoPath(index);
					if (assetName != "") {
						// wallpaperEnabled is true in this branch, so the exported file is named
						// "wallpaper" plus the asset's extension.
						Uri outUri = exportImage(index, wallpaperEnabled);
						Uri uriToImage = null;

						File imageFile = new File(outUri.getPath());
						String filePathInStorage = imageFile.getAbsolutePath();

						ContentResolver cr = getContentResolver();
						// Looks up the exported file by its absolute path in the DATA column.
						Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[]{MediaStore.Images.Media._ID},
								MediaStore.Images.Media.DATA + "=? ",
								new String[]{filePathInStorage}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));

							uriToImage = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						} else {
							// Used when the scanner has not indexed the file yet. If the file does
							// not exist either, uriToImage stays null and no chooser is launched.
							if (imageFile.exists()) {//Add the image to images media store
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.Media.DATA, filePathInStorage);
								uriToImage = getContentResolver().insert(
										MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if (cursor != null) {
							cursor.close();
						}

						if (uriToImage != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uriToImage, "image/*");
							intent.putExtra("mimeType", "image/*");
							// Lets the app chosen by the user open the MediaStore content URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

							Intent chooser = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();
							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								// Reached when no activity accepts ACTION_ATTACH_DATA.
								if (LegacyWallpaperHelper.hasWallpaperFallback()) {
									LegacyWallpaperHelper.openWallpaperFallback(this);
								} else {
									try {
										String assetNameForFallbackMethod = getPhotoPath(index);
										if (assetNameForFallbackMethod != "") {
											try {
												wallpaperPending = true;
												InputStream in = getResources().getAssets().open(assetNameForFallbackMethod);
												try {
													WallpaperManager.getInstance(this).setStream(in);
												} finally {
													in.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException e1) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}

									} catch (NullPointerException ex) {
										// Swallow any exception setting as wallpaper
									}
								}
							}
						}
					}
				}
			}
		}

	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isParentReachable() {
		// Parent navigation is offered only under the material theme.
		return sharedHelper.isTheme(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	/**
	 * Maps the unpinned detail styles to their pinned counterparts and keeps the with-image or
	 * no-image choice; any other style is returned unchanged.
	 */
	@Override
	protected int getDetailOverridesResId() {
		int ret = super.getDetailOverridesResId();

		if (ret == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			ret = R.style.DetailOverrides_PinnedWithBackgroundImage;
		}
		if (ret == R.style.DetailOverrides_UnpinnedNoImage) {
			ret = R.style.DetailOverrides_PinnedNoImage;
		}

		return ret;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBannerLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery198370_activity_title);

		if(savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		} else {
			captionsShown = captionsDefault;
		}

		settings = AppSettings.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// 16dp converted to pixels for the current density, e.g. 32 px at a density of 2.0.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, metrics);
		pager.setPageMargin(pageMargin);

		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		if(useExtraIndex) {
			Bundle extras = getIntent().getExtras();
			int index = -1;
			if (extras != null) {
				// A missing extra yields -1, which leaves the pager on page 0; ViewPager clamps
				// values past the last page.
				index = extras.getInt("index_position", -1);
			}
			if(index != -1) {
				pager.setCurrentItem(index, false);
			}
		}

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		AdBannerLoader.loadBanner(this, adLayout, AdConfig.Placement.CONTENT);
	}

	@Override
	public final void onPageScrollStateChanged(int state) {	}

	@Override
	public final void onPageScrolled(int position, float offset, int offsetPixels) {
		updateFragment(position, captionsShown, false);
		updateFragment(position + 1, captionsShown, false);
	}

	@Override
	public final void onPageSelected(int position) {
		pager.selectedView = null;

		updateFragment(position, captionsShown, false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if(menu != null) {
			if(!captionsDefault) {
				menu.removeItem(R.id.captions);
			}

			if(!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if(shareEnabled) {
			MenuItem shareMenu = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
			if(shareMenu != null) {
				shareMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				shareMenu.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(
			int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					setAsWallpaper(pager.getCurrentItem());
				}
				break;
			}
			default: {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * Items are told apart by group id: 1 for wallpaper and 3 for share, matching the switch in
	 * onContextItemSelected.
	 */
	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if(wallpaperEnabled) {
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if(shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int currentIndex = pager.getCurrentItem();
		if(currentIndex != -1) {
			switch (item.getGroupId()) {
				case 1:
					if(wallpaperEnabled) {
						checkPermissionAndSetWallpaper();
					}
					return true;
				case 2:
					// Group 2 is consumed with no action.
					return true;
				case 3:
					if(shareEnabled) {
						Intent share = createShareIntent(currentIndex);
						if(share != null) {
							startActivity(share);
						}
					}
					return true;
				default:
					return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * The captions toggle flips the shared flag, animates the change on the current page and
	 * applies it at once to other fragments that are still referenced.
	 */
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.set_as_wallpaper:
				checkPermissionAndSetWallpaper();
				return true;
			case R.id.share:
				startActivity(createShareIntent(pager.getCurrentItem()));
				return true;
			case R.id.captions:
				// Toggle captionsShown
				captionsShown = !captionsShown;
				int currentItem = pager.getCurrentItem();
				updateFragment(currentItem, captionsShown, true);
				// Positions whose fragment was destroyed or collected give a null reference and
				// are skipped; those pages pick up captionsShown in getItem when they are
				// recreated.
				for(int i=0; i<adapter.getCount(); i++) {
					PhotoViewerFragment f = null;
					WeakReference<Fragment> ref = adapter.fragmentRefs.get(i);
					if(ref != null) {
						f = (PhotoViewerFragment) ref.get();
					}
					if(i != currentItem) {
						if(f != null) {
							f.setCaptionsShown(captionsShown, false);
						}
					}
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Reads the same key that onSaveInstanceState writes, and defaults to shown.
	 */
	@Override protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if(savedInstanceState != null) {
			captionsShown = savedInstanceState.getBoolean("CaptionState", true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		if(savedInstanceState != null) {
			savedInstanceState.putBoolean("CaptionState", captionsShown);
		}
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery198370_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

}
