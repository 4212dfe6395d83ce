package com.vallenor.library.media;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.vallenor.library.R;
import com.vallenor.library.VideoPlayerActivity;

/**
 * A fragment showing a preview image of a YouTube video. Clicking the preview
 * opens the video in {@link VideoPlayerActivity}.
 * <p/>
 * Use the {@link YoutubePreviewFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class YoutubePreviewFragment extends Fragment implements View.OnClickListener {

    private static final boolean DEBUG = false;
    private static final String TAG = YoutubePreviewFragment.class.getSimpleName();

    /**
     * These keys exist only inside this class's argument Bundle, so newInstance and onCreateView
     * must use the same constants, whatever the prefix says.
     */
    private static final String VIDEO_ID = "com.vallenor.library.media.YoutubeFragment.VIDEO_ID";
    private static final String VIDEO_URL = "com.vallenor.library.media.YoutubeFragment.VIDEO_URL";
    private static final String VIDEO_TITLE = "com.vallenor.library.media.YoutubeFragment.VIDEO_TITLE";

    private String youtubeVideoId;
    private String youtubeUrl;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param videoId    Id of the YouTube video.
     * @param videoUrl   URL of the YouTube video.
     * @param videoTitle Title of the YouTube video.
     * @return A new instance of fragment YoutubePreviewFragment.
     */
    public static YoutubePreviewFragment newInstance(final String videoId,
                                                     final String videoUrl,
                                                     final String videoTitle) {
        final YoutubePreviewFragment fragment = new YoutubePreviewFragment();

        final Bundle args = new Bundle();
        args.putString(VIDEO_ID, videoId);
        args.putString(VIDEO_URL, videoUrl);
        args.putString(VIDEO_TITLE, videoTitle);

        // Arguments are kept when the system re-creates the fragment, so the video data is read
        // back from them in onCreateView rather than held only in fields.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(final View v) {
        final Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        final Bundle extras = new Bundle();
        // Only the URL is forwarded. The key is a literal string and must match the one the player
        // activity reads.
        extras.putString("com.vallenor.library.VideoPlayerActivity.XTRA_VIDEO_URL", youtubeUrl);
        intent.putExtras(extras);
        startActivity(intent);

    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.mediaplayer_youtube_preview_image, container, false);
        // getArguments() is null for a fragment built with the bare constructor, which would throw
        // here. Create instances through newInstance.
        youtubeVideoId = getArguments().getString(VIDEO_ID);
        youtubeUrl = getArguments().getString(VIDEO_URL);
        final String videoTitle = getArguments().getString(VIDEO_TITLE);

        final ImageView photoView = rootView.findViewById(R.id.photo);

        // Binding the load to this fragment ties the request to its lifecycle. The placeholder
        // shows until the preview arrives or if it fails.
        Glide
                .with(this)
                .load(Media.getYoutubePreviewImage(youtubeVideoId))
                .centerCrop()
                .placeholder(R.drawable.image_placeholder)
                .into(photoView);

        // The whole inflated layout is the click target, not just the image.
        rootView.setOnClickListener(this);

        return rootView;
    }
}
