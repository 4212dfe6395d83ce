/*
 * Picks one of two layouts from its arguments and loads the image URL into it with Glide, showing
 * a placeholder until the image arrives. The zoomable layout gets no click handler; the plain one
 * opens the image viewer on tap. Both get the scale type passed to newInstance.
 */
package com.vallenor.library.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.vallenor.library.ImageViewerActivity;
import com.vallenor.library.R;
import com.vallenor.library.databinding.MediaplayerImageBinding;
import com.vallenor.library.databinding.MediaplayerZoomableImageBinding;

/**
 * Shows an image in a page. A zoomable image can be pinched in place; a plain one opens full
 * screen in ImageViewerActivity when tapped.
 */
public class ImageFragment extends Fragment {
    private static final String IMAGE_URL = "com.vallenor.library.media.ImageFragment.IMAGE_URL";
    private static final String ZOOMABLE = "com.vallenor.library.media.ImageFragment.ZOOMABLE";
    private static final String SCALE_TYPE = "com.vallenor.library.media.ImageFragment.SCALE_TYPE";

    /**
     * The scale type is stored as a Serializable enum and cast back in onCreateView.
     */
    public static ImageFragment newInstance(String imageUrl, boolean zoomable, ImageView.ScaleType scaleType) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, imageUrl);
        args.putBoolean(ZOOMABLE, zoomable);
        args.putSerializable(SCALE_TYPE, scaleType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Final so the click lambda can capture it.
        final String imageUrl = requireArguments().getString(IMAGE_URL);
        View root;
        ImageView photo;
        // An absent flag reads as false, giving the plain, tappable layout.
        if (requireArguments().getBoolean(ZOOMABLE)) {
            MediaplayerZoomableImageBinding binding = MediaplayerZoomableImageBinding.inflate(inflater, container, false);
            root = binding.getRoot();
            photo = binding.photo;
        } else {
            MediaplayerImageBinding binding = MediaplayerImageBinding.inflate(inflater, container, false);
            root = binding.getRoot();
            photo = binding.photo;
            // Tapping opens the same URL full screen; the last argument is passed as null.
            photo.setOnClickListener(v -> ImageViewerActivity.showImage(requireActivity(), imageUrl, null));
        }
        // Applied after either layout is inflated, so both honor the caller's choice.
        photo.setScaleType((ImageView.ScaleType) requireArguments().getSerializable(SCALE_TYPE));
        // Glide ties the request to this fragment's lifecycle.
        Glide.with(this).load(imageUrl).placeholder(R.drawable.image_placeholder).into(photo);
        return root;
    }
}
