/*
 * newInstance puts path, title, caption and caption flag in the arguments and hands over the
 * AppSettings cache directly. onCreateView reads them back, sets the caption panel's alpha and
 * shows the photo from the cache or through an ImageTask. The settings field is not in the Bundle,
 * so a fragment the system rebuilt fetches it again.
 */
package com.mivorio.dev741887.app954497;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo at an asset path, its title and its caption. Its
 * arguments, the caption state among them, carry it through recreation.
 */
public class PhotoViewerFragment extends Fragment
{
	private static final String URI = "uri";
	private static final String TITLE = "title";
	private static final String CAPTION = "caption";
	private static final String CAPTIONS_SHOWN = "captionsShown";

	private AppSettings settings;
	private View captionPanel;

	public static PhotoViewerFragment newInstance(String uri,String title,String caption,boolean captionsShown,AppSettings settings)
	{
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(URI,uri);
		args.putString(TITLE,title);
		args.putString(CAPTION,caption);
		args.putBoolean(CAPTIONS_SHOWN,captionsShown);
		fragment.setArguments(args);
		fragment.settings = settings;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		Bundle args = getArguments();
		// Not attached here, because the pager adds the page itself.
		View view = inflater.inflate(R.layout.photo_viewer_page,container,false);
		((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
		((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
		captionPanel = view.findViewById(R.id.caption_panel);
		// Alpha rather than visibility, so setCaptionsShown can fade it. At 0 the panel is hidden
		// but keeps its layout space.
		captionPanel.setAlpha(args.getBoolean(CAPTIONS_SHOWN) ? 1f : 0f);

		ImageView photo = view.findViewById(R.id.photo);
		// Long-pressing the photo opens the activity's context menu.
		getActivity().registerForContextMenu(photo);
		// Null when the system rebuilt the fragment through its empty constructor, since only
		// newInstance sets it.
		if (settings == null)
			settings = AppSettings.getInstance(getActivity());
		String path = args.getString(URI);
		// Tagged before the cache lookup, so an ImageTask finishing later can tell this view still
		// wants the path.
		photo.setTag(path);
		BitmapDrawable drawable = settings.getDrawable(path,new ImageTask(photo,path));
		if (drawable != null)
		{
			photo.setImageDrawable(drawable);
			// A hit starts no task. Clearing the tag keeps the rule that a null tag means nothing
			// is pending for the view.
			photo.setTag(null);
		}
		return view;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// Dropped with the view, so setCaptionsShown only updates the arguments while no view
		// exists and the old view is not held.
		captionPanel = null;
	}

	/**
	 * Shows or hides the caption, fading it when animate is set. Before the view exists the state
	 * is only kept for it.
	 */
	public void setCaptionsShown(boolean shown,boolean animate)
	{
		// Stored before the null check, so a view built later and a recreated fragment both get
		// the new state.
		getArguments().putBoolean(CAPTIONS_SHOWN,shown);
		if (captionPanel == null)
			return;
		// Stops a fade still running, so its later frames cannot override the new alpha, for
		// example a hide tapped halfway through a show.
		captionPanel.animate().cancel();
		if (animate)
			captionPanel.animate().alpha(shown ? 1f : 0f);
		else
			captionPanel.setAlpha(shown ? 1f : 0f);
	}
}
