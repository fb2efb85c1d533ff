package com.mivorio.dev705718.app769030;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the whole photo, with its title and caption in a panel at the
 * bottom. A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    private ImageCache imageCache;
    private SlidingPanel captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsShown, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("assetPath", assetPath);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("captionsShown", captionsShown);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);

        // A page that the system recreated was handed no cache
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString("assetPath");
        ImageView photo = view.findViewById(R.id.photo);
        getActivity().registerForContextMenu(photo);
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }

        ((TextView) view.findViewById(R.id.title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString("caption"));
        captionPanel = (SlidingPanel) view.findViewById(R.id.caption_panel);
        captionPanel.setPanelShown(args.getBoolean("captionsShown"), false);
        return view;
    }

    /**
     * Kept in the arguments, so a page whose view is not built yet, or is rebuilt, shows it too.
     */
    public void setCaptionsShown(boolean shown, boolean animate) {
        getArguments().putBoolean("captionsShown", shown);
        if (captionPanel != null) {
            captionPanel.setPanelShown(shown, animate);
        }
    }
}
