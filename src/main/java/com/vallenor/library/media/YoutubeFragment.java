/*
 * Reads a video id and a start second from its arguments, inflates the YouTube player view and,
 * once the player reports ready, loads the video there. The view is registered with the view
 * lifecycle, so the fragment keeps no reference to it or to the player.
 */
package com.vallenor.library.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.databinding.MediaplayerYoutubeBinding;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;

/**
 * Plays a YouTube video with the YouTube player view, from the given second on.
 */
public class YoutubeFragment extends Fragment {
    public static final String VIDEO_ID = "com.vallenor.library.media.YoutubeFragment.VIDEO_ID";
    public static final String START_SECONDS = "com.vallenor.library.media.YoutubeFragment.START_SECONDS";

    /**
     * Starts at second zero.
     */
    public static YoutubeFragment newInstance(String videoId) {
        return newInstance(videoId, 0);
    }

    public static YoutubeFragment newInstance(String videoId, int startSeconds) {
        YoutubeFragment fragment = new YoutubeFragment();
        Bundle args = new Bundle();
        args.putString(VIDEO_ID, videoId);
        args.putInt(START_SECONDS, startSeconds);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept local; the listener and the lifecycle observer hold what they need.
        MediaplayerYoutubeBinding binding = MediaplayerYoutubeBinding.inflate(inflater, container, false);
        final String videoId = requireArguments().getString(VIDEO_ID);
        final int startSeconds = requireArguments().getInt(START_SECONDS);
        // The view pauses and releases its player with this fragment's view lifecycle.
        getViewLifecycleOwner().getLifecycle().addObserver(binding.youtubePlayerView);
        // No player exists until the view has set one up, so loading waits for onReady.
        binding.youtubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                // loadVideo starts playback at once; the int start is widened to a float of
                // seconds, e.g. 90 becomes 90.0.
                youTubePlayer.loadVideo(videoId, startSeconds);
            }
        });
        return binding.getRoot();
    }
}
