/*
 * Shows a grid of photo thumbnails listed in string-array resources, and lets the user open, share
 * or set as wallpaper a photo stored in the app's assets. onCreate sizes square thumbnails from
 * the display and attaches ThumbnailAdapter. Each ThumbnailHolder sends taps to openPhoto and
 * builds a context menu whose item id is the adapter position; onContextItemSelected handles that
 * menu. Wallpaper requests pass a storage-permission check, then either export the asset and hand
 * it to a chooser or write it straight through WallpaperManager, with wallpaperPending linking
 * those writes to WallpaperReceiver.
 */
package com.mivorio.dev741887.app954497;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery198370 extends MivorioActivity implements ItemClickListener
{
	/**
	 * Both flags are static so the nested static holder can read them when choosing which
	 * context-menu entries to offer; wallpaperEnabled is evaluated once, when the class loads.
	 */
	private static boolean shareEnabled = true;
	private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperDisabled();

	/**
	 * Request code sent with the storage permission request and matched in
	 * onRequestPermissionsResult to resume the wallpaper action.
	 */
	private static final int AUTHORIZE_SET_WALLPAPER = 2;

	private static MivorioActivity.ThemeHelper helper = new MivorioActivity.ThemeHelper();
	int trackingId = -1;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Position chosen from the context menu, kept so the wallpaper can be applied once the
	 * asynchronous permission result arrives.
	 */
	private int selectedIndex;
	private int defaultIndex = -1;

	/**
	 * Set just before a direct WallpaperManager write and cleared on failure or by
	 * WallpaperReceiver, so only changes started here produce the success toast.
	 */
	private boolean wallpaperPending = false;

	ThumbnailAdapter adapter;
	protected RecyclerView.LayoutManager layoutManager;

	private int layoutStyle = 1;
	protected RecyclerView recyclerView;
	private int thumbSize = 0;
	private int columnCount = 0;

	int pendingRequest;

	public void onBackPressed()
	{
		super.onBackPressed();
	}

	public boolean onContextItemSelected(MenuItem item)
	{
		// Item ids are adapter positions set in onCreateContextMenu. NO_POSITION is left to the
		// superclass.
		int index = item.getItemId();
		if (index == RecyclerView.NO_POSITION)
			return super.onContextItemSelected(item);

		// Group ids match onCreateContextMenu: 1 means set as wallpaper and 3 means share. Group 2
		// is consumed with no action and is never added there.
		switch (item.getGroupId())
		{
			case 1:
				if (wallpaperEnabled)
				{
					// Stored before any permission prompt so that the rationale dialog and
					// onRequestPermissionsResult continue with the same request and photo.
					pendingRequest = AUTHORIZE_SET_WALLPAPER;
					selectedIndex = index;

					if (ContextCompat.checkSelfPermission(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
					    PackageManager.PERMISSION_GRANTED)
					{
						// When a rationale is due, the permission is requested only after the user
						// confirms the dialog; otherwise it is requested at once. In both cases
						// the wallpaper is applied later, from onRequestPermissionsResult.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							String permissionPrompt = getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
							{
								@Override
								public final void onClick(DialogInterface dialog,int which)
								{
									switch (which)
									{
										// Any other button leaves the permission unrequested.
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery198370.this,new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},pendingRequest);
											break;
									}
								}
							};
							new AlertDialog.Builder(this).setMessage(permissionPrompt).setPositiveButton(android.R.string.ok,listener).setNegativeButton(android.R.string.cancel,listener).create().show();
							return true;
						}
						ActivityCompat.requestPermissions(this,new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},AUTHORIZE_SET_WALLPAPER);
						return true;
					}
					applyWallpaper(selectedIndex);
				}
				return true;
			case 2:
				return true;
			case 3:
				if (shareEnabled)
				{
					Intent shareIntent = createShareIntent(index,shareEnabled);
					if (shareIntent != null)
					{
						startActivity(shareIntent);
						return true;
					}
				}
				return true;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * Returns a chooser wrapping an ACTION_SEND for the photo. It returns null when sharing is
	 * disabled or the photo entry is empty, and the caller then does nothing.
	 */
	private Intent createShareIntent(int index,boolean enabled)
	{
		Intent shareIntent = null;
		if (enabled)
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			String assetPath = photoPath(index);
			if (assetPath != "")
			{
				// Example: an entry a.jpg gives a URI whose path is
				// /Gallery198370/gallery_954497_741887_198370/a.jpg. Without its leading slash,
				// that path is the asset name FileAssetProvider's assetName produces.
				intent.putExtra(Intent.EXTRA_STREAM,Uri.parse("content://com.mivorio.dev741887.app954497.provider.FileAssetProvider/" + assetPath));
				shareIntent = Intent.createChooser(intent,getString(R.string.share_using));
			}
		}
		return shareIntent;
	}

	/**
	 * Copies the photo's asset into a folder under public Pictures using a free file name, asks
	 * the media scanner to index it, and returns its file URI. It returns null for an empty photo
	 * entry. If the copy fails, the partial file is deleted and a toast shown, but the URI is
	 * still returned.
	 */
	private Uri exportPhoto(int index,boolean isWallpaper)
	{
		File imageFile = null;

		String filePath = photoPath(index);
		if (filePath != "")
		{
			Uri image = Uri.parse(filePath);
			if (image != null)
			{
				String fileName = image.getLastPathSegment();
				String fileExt = fileName.substring(fileName.lastIndexOf("."));
				String defaultFileName = "image";
				String defaultFileExt = ".jpg";

				// Wallpaper exports are renamed to wallpaper but keep the source extension. For
				// example, a.png becomes wallpaper.png, or wallpaper1.png if that file exists.
				if (isWallpaper)
				{
					if (!(fileName == null || "".equals(fileName)))
					{
						fileExt = fileName.substring(fileName.lastIndexOf("."));
						fileName = "wallpaper";
					}
					else
					{
						fileName = "wallpaper";
						fileExt = defaultFileExt;
					}
				}
				else
				{
					if (fileName == null || "".equals(fileName))
					{
						fileName = defaultFileName;
						fileExt = defaultFileExt;
					}
				}

				File f;
				// From Froyo on, the platform supplies the public Pictures directory; earlier
				// releases build the same path from the storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					f = (new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),File.separator + "Girly Wallpaper HD"));
				}
				else
				{
					f = (new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Girly Wallpaper HD"));
				}
				if (!f.exists())
					f.mkdirs();

				String exportPath = f.getAbsolutePath();
				if (exportPath != null)
					exportPath = uniqueFileUri(exportPath,fileName,fileExt);

				Uri exported;
				if (exportPath != null)
				{
					exported = Uri.parse(exportPath);
					if (exported != null)
					{
						imageFile = new File(exported.getPath());
					}
				}
				else
				{
					exported = null;
				}

				if (imageFile != null)
				{
					try
					{
						copyAssetToFile(getResources().getAssets().openFd(filePath),imageFile);
						// The scan request lets MediaStore list the new file, which applyWallpaper
						// then looks up by its path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,exported));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						imageFile.delete();
						Toast.makeText(this,R.string.failed_to_set_wallpaper,Toast.LENGTH_LONG).show();
					}
				}
				return exported;
			}
		}

		return null;
	}

	private static String uniqueFileUri(String directoryPath,String namePart,String extPart)
	{
		int count = 0;
		String fileName = namePart + extPart;
		File file = new File(directoryPath,fileName);
		while (file.exists())
		{
			count++;
			fileName = namePart + count + extPart;
			file = new File(directoryPath,fileName);
		}
		return "file://" + directoryPath + File.separator + fileName;
	}

	/**
	 * Streams the descriptor's bytes into dstFile in 8 KB chunks and closes both streams in
	 * finally. Any IOException is printed and rethrown, and exportPhoto then deletes the file.
	 */
	private static void copyAssetToFile(AssetFileDescriptor afd,File dstFile) throws IOException
	{
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dstFile));
			byte[] buffer = new byte[8*1024];
			int length;
			while ((length = in.read(buffer)) != -1)
			{
				out.write(buffer,0,length);
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * The index is an adapter position over the thumbnail array. It picks the entry at the same
	 * position in this full-size array and prefixes it with the gallery asset folder; an empty
	 * entry yields an empty string, which callers test before use.
	 */
	private String photoPath(int index)
	{
		String[] photoFiles = getResources().getStringArray(R.array.Gallery198370_photo_files);
		if (!"".equals(photoFiles[index]))
			return "Gallery198370/gallery_954497_741887_198370/" + photoFiles[index];
		else
			return "";
	}

	/**
	 * On Gingerbread and later, or when the legacy chooser is usable, the asset is exported,
	 * matched to a MediaStore row or inserted as one, and offered through an ACTION_ATTACH_DATA
	 * chooser. If nothing handles the chooser, the legacy fallback opens when available; otherwise
	 * the asset is streamed into WallpaperManager. Older releases without the chooser take that
	 * direct path at once.
	 */
	private void applyWallpaper(int index)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || LegacyWallpaperHelper.canUseSetAsChooser())
			{
				if (wallpaperEnabled)
				{
					String filePath = photoPath(index);
					if (filePath != "")
					{
						Uri image = exportPhoto(index,wallpaperEnabled);
						File imageFile = new File(image.getPath());
						Uri imageUri = null;
						String filePathInStorage = imageFile.getAbsolutePath();
						// Looks for a MediaStore row whose stored path equals the exported file.
						// If none is found but the file exists, a new row is inserted, so any
						// chooser launched gets a content URI.
						Cursor photoCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,new String[] {MediaStore.Images.Media._ID},
						    MediaStore.Images.ImageColumns.DATA + "=? ",new String[] {filePathInStorage},null);
						if (photoCursor != null && photoCursor.moveToFirst())
						{
							int id = photoCursor.getInt(photoCursor.getColumnIndex(MediaStore.MediaColumns._ID));
							imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,String.valueOf(id));
						}
						else if (imageFile.exists())
						{
							final ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA,filePathInStorage);
							imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
						}
						if (photoCursor != null)
							photoCursor.close();

						String mimeType = "image/*";
						if (imageUri != null)
						{
							Intent cropIntent = new Intent(Intent.ACTION_ATTACH_DATA);
							cropIntent.setDataAndType(imageUri,mimeType);
							cropIntent.putExtra("mimeType",mimeType);
							// Read and write grants let the receiving app open the MediaStore
							// entry; the new-task flag goes on the chooser itself.
							cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooser = Intent.createChooser(cropIntent,getString(R.string.set_as_chooser_title));
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();

							try
							{
								startActivity(chooser);
								return;
							}
							catch (ActivityNotFoundException e)
							{
								if (LegacyWallpaperHelper.hasWallpaperFallback())
									LegacyWallpaperHelper.openWallpaperFallback(this);
								else
								{
									try
									{
										if (filePath != "")
										{
											try
											{
												// Raised before the write so that WallpaperReceiver
												// reports the resulting WALLPAPER_CHANGED broadcast;
												// it is reset below if the asset cannot be read or
												// written.
												wallpaperPending = true;
												InputStream imageInputStream = getResources().getAssets().open(filePath);
												WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
												try
												{
													wallpaperManager.setStream(imageInputStream);
												}
												finally
												{
													imageInputStream.close();
												}
												getActivityTitleForAnalytics();
												return;
											}
											catch (IOException e2)
											{
												wallpaperPending = false;
												Toast.makeText(this,R.string.failed_to_set_wallpaper,Toast.LENGTH_LONG).show();
												return;
											}
										}
										return;
									}
									catch (NullPointerException e3)
									{
										return;
									}
								}
							}
						}
					}
				}
			}
			else
			{
				String filePath = photoPath(index);
				if (filePath != "")
				{
					try
					{
						// Direct path for releases without the chooser, with the same flag
						// handling as the fallback above.
						wallpaperPending = true;
						InputStream imageInputStream = getResources().getAssets().open(filePath);
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						try
						{
							wallpaperManager.setStream(imageInputStream);
						}
						finally
						{
							imageInputStream.close();
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException e)
					{
						wallpaperPending = false;
						Toast.makeText(this,R.string.failed_to_set_wallpaper,Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	public final void openPhoto(int index)
	{
		try
		{
			// The detail activity is looked up by name, and if the class is not found the tap is
			// ignored. The tapped index travels as the index_position extra, and CLEAR_TOP closes
			// any activities above an existing instance of it.
			Class<?> c = Class.forName("com.mivorio.dev741887.app954497.Gallery198370_Content");
			Intent intent = new Intent(this,c);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position",index);
			ActivityStarter.start(this,intent);
			return;
		}
		catch (ClassNotFoundException e)
		{
		}
	}

	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery198370_activity_title);
	}

	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isDetailActivity()
	{
		return false;
	}

	/**
	 * Up navigation to the parent is offered only under the material theme.
	 */
	protected boolean isParentReachable()
	{
		return helper.isTheme(this,"material");
	}

	protected boolean isToolbarEnabled()
	{
		return true;
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Registered for the whole activity lifetime and paired with unregisterReceiver in
		// onDestroy.
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver,wallpaperFilter);

		// -1 marks the tracking id as not yet loaded, so it is fetched once per instance.
		if (this.trackingId == -1)
			trackingId = AnalyticsTracker.getTrackingId(this);

		setToolbarTitle(R.string.Gallery198370_activity_title);

		this.recyclerView = findViewById(R.id.recycler);
		if (this.recyclerView != null)
		{
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display d = wm.getDefaultDisplay();
			// A thumbnail starts at a third of the shorter side. The column count is rounded up to
			// fill the width, then the size shrinks to split the width evenly. Example: 1920x1080
			// gives min(640,360)=360, and 1920/360=5 rounds up to 6 because 5.33 is larger, so
			// cells become 320; 1080x1920 stays at 3 columns of 360.
			this.thumbSize = Math.min(d.getWidth() / 3,d.getHeight() / 3);

			this.columnCount = (d.getWidth() / this.thumbSize);
			if (columnCount < (double) d.getWidth() / this.thumbSize)
			{
				this.columnCount += 1;
			}

			this.thumbSize = (d.getWidth() / this.columnCount);

			this.recyclerView.setHasFixedSize(true);
			switch (layoutStyle)
			{
				case 0:
					this.layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					this.layoutManager = new GridLayoutManager(this,columnCount);
					break;
				default:
					this.layoutManager = new LinearLayoutManager(this);
					break;
			}
			this.recyclerView.setLayoutManager(this.layoutManager);
			this.adapter = new ThumbnailAdapter(this,thumbSize,this);

			if (this.layoutStyle == 1)
			{
				this.recyclerView.addItemDecoration(new GridSpacingDecoration(this,4.0F));
			}

			this.recyclerView.setAdapter(this.adapter);
		}

		AdBannerLoader.loadBanner(this,findViewById(R.id.contentAdLayout));
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		AdBannerLoader.loadBanner(this,findViewById(R.id.contentAdLayout));
	}

	public void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}

	protected void onPause()
	{
		super.onPause();
	}

	public void onRequestPermissionsResult(int requestCode,String[] permissions,int[] grantResults)
	{
		switch (requestCode)
		{
			case AUTHORIZE_SET_WALLPAPER:
				// Resumes the wallpaper for the remembered selectedIndex only when the first
				// permission was granted; a denial or an empty result array does nothing.
				if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED))
				{
					applyWallpaper(selectedIndex);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		}
	}

	protected void onResume()
	{
		super.onResume();
	}

	protected void onStart()
	{
		super.onStart();
	}

	protected void onStop()
	{
		super.onStop();
	}

	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * Supplies one square thumbnail per entry of the index array, loads images through the
	 * AppSettings instance, and passes taps and context menus to the listener via ThumbnailHolder.
	 */
	public static final class ThumbnailAdapter extends RecyclerView.Adapter
	{
		private AppSettings imageLoader = null;
		private final LayoutInflater inflater;
		private ItemClickListener listener;

		String[] photoFiles;
		int photoArrayId = R.array.Gallery198370_photo_index_files;
		Resources resources;

		private int thumbSize;

		public ThumbnailAdapter(Context context,int thumbSize,ItemClickListener listener)
		{
			inflater = LayoutInflater.from(context);
			this.imageLoader = AppSettings.getInstance(context);
			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoArrayId);
			this.thumbSize = thumbSize;
			this.listener = listener;
		}

		public final int getItemCount()
		{
			return this.photoFiles.length;
		}

		public final void onBindViewHolder(RecyclerView.ViewHolder holder,int position)
		{
			ThumbnailHolder h = (ThumbnailHolder) holder;

			if ((h != null) && (h.thumbnail != null))
			{
				// The view's tag holds the path while a load may be pending. If getDrawable
				// returns a drawable immediately it is shown and the tag cleared; otherwise the
				// ImageTask built for this view and path is left to fill it.
				String path = "Gallery198370/gallery_954497_741887_198370/" + photoFiles[position];
				ImageTask task = new ImageTask(h.thumbnail,path);
				h.thumbnail.setTag(path);
				BitmapDrawable drawable = this.imageLoader.getDrawable(path,task);
				if (drawable != null)
				{
					h.thumbnail.setImageDrawable(drawable);
					h.thumbnail.setTag(null);
				}
			}
		}

		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry,parent,false);
			return new ThumbnailHolder(view,this.thumbSize,this.listener);
		}

		/**
		 * Cell holder that sends taps to openPhoto and, when wallpaper or share is enabled, builds
		 * the per-photo context menu.
		 */
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;

			private ItemClickListener clickListener;

			public ThumbnailHolder(View itemView,int thumbSize,ItemClickListener listener)
			{
				super(itemView);
				this.clickListener = listener;
				itemView.setOnClickListener(this);

				if (wallpaperEnabled || shareEnabled)
					itemView.setOnCreateContextMenuListener(this);

				this.thumbnail = itemView.findViewById(R.id.thumbnail);

				if (this.thumbnail != null)
				{
					// Each cell is set to thumbSize by thumbSize so cells match the column width
					// computed in onCreate.
					this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbSize,thumbSize));
				}
			}

			public final void onClick(View v)
			{
				if (clickListener != null)
				{
					int position = this.getAdapterPosition();
					this.clickListener.openPhoto(position);
				}
			}

			public final void onCreateContextMenu(ContextMenu menu,View v,ContextMenu.ContextMenuInfo menuInfo)
			{
				// The item id carries the adapter position and the group id the action;
				// onContextItemSelected reads both back.
				int position = this.getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperEnabled)
				{
					menu.add(1,position,0,R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled)
				{
					menu.add(3,position,0,R.string.photo_context_menu_share);
				}
			}
		}
	}

	/**
	 * Turns a WALLPAPER_CHANGED broadcast into a success toast only while a direct write from this
	 * activity is pending, then clears the flag so one change yields one toast.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		public final void onReceive(Context context,Intent intent)
		{
			if (wallpaperPending)
			{
				Toast.makeText(context,R.string.wallpaper_set_successfully,Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

}
